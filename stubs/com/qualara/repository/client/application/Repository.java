// Stand-in for the repository server's client library, which can't be had (see README).
// It keeps each server in this process: its folders, objects, versions and their bytes, with the
// users, groups and topics of repository-standin.properties.
package com.qualara.repository.client.application;

import com.qualara.repository.ContentRepository;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.MetadataBase;
import com.qualara.repository.schema.MimeType;
import com.qualara.repository.schema.ResourceSpecifier;
import com.qualara.repository.schema.SelectedMetadata;
import com.qualara.repository.schema.Title;
import com.qualara.repository.schema.Version;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.MimeTypeParseException;
import javax.xml.rpc.ServiceException;

/** A connection to a repository server. */
public class Repository
{
    /** The content of one server. */
    private static class Server
    {
        final Map<String, RepositoryResource> resources = new HashMap<String, RepositoryResource>();
        final List<RepositoryPrincipal> principals = new ArrayList<RepositoryPrincipal>();
        final List<DefaultTopic> topics = new ArrayList<DefaultTopic>();
    }

    /** The servers of this process, by server name and port. */
    private static final Map<String, Server> SERVERS = new HashMap<String, Server>();

    private final RepositoryConnectionDescriptor descriptor;
    private final Server server;

    /**
     * Attaches to the server that the descriptor names; the first attach creates it.
     * @param descriptor the server and the user
     */
    public Repository(RepositoryConnectionDescriptor descriptor) throws RepositoryServerConnectionFailedException
    {
        this.descriptor = descriptor;
        String key = descriptor.serverName + ":" + descriptor.port;
        if (!SERVERS.containsKey(key))
        {
            Server created = new Server();
            Properties settings = new Properties();
            try (InputStream in = Repository.class.getResourceAsStream("/repository-standin.properties"))
            {
                settings.load(in);
            } catch (IOException e) {
                throw new RepositoryServerConnectionFailedException("The stand-in's settings can't be read: " + e);
            }
            for (String user : settings.getProperty("users", "").split(","))
                created.principals.add(new RepositoryPrincipal(user.trim(), true));
            for (String group : settings.getProperty("groups", "").split(","))
                created.principals.add(new RepositoryPrincipal(group.trim(), false));
            for (String topic : settings.getProperty("topics", "").split(","))
                created.topics.add(new DefaultTopic(topic.trim()));
            created.resources.put("/", new RepositoryFolder("/", new RepositoryObjectPermissions()));
            SERVERS.put(key, created);
        }
        server = SERVERS.get(key);
    }

    /** @return false where the server name or the user name is empty or the port is not a port */
    public static boolean validateDescriptor(RepositoryConnectionDescriptor descriptor)
    {
        return descriptor.serverName != null && descriptor.serverName.length() > 0
                && descriptor.getUserName() != null && descriptor.getUserName().length() > 0
                && descriptor.port >= 1 && descriptor.port <= 65535;
    }

    /** Syncs with the server. */
    public void refresh()
    {
        // The stand-in keeps no client-side copy of the server's content, so there is nothing to sync.
    }

    /** @return the descriptor this connection was made with */
    public RepositoryConnectionDescriptor getRepositoryConnectionDescriptor()
    {
        return descriptor;
    }

    /** @return the folder at the path */
    public RepositoryFolder getFolder(String path) throws RepositoryServerResourceNotFoundException
    {
        RepositoryResource found = server.resources.get(path);
        if (!(found instanceof RepositoryFolder))
            throw new RepositoryServerResourceNotFoundException("No folder " + path);
        return (RepositoryFolder) found;
    }

    /**
     * Creates the folder and every missing folder above it; a new folder copies its parent's permissions.
     * @param path the folder's path below the parent
     * @param parent the parent folder, or null for a path from the root
     * @return the new folder
     */
    public RepositoryFolder createFolder(String path, RepositoryFolder parent)
            throws RepositoryServerDuplicateObjectNameException
    {
        String fullPath = parent == null ? path : child(parent.path, path);
        if (server.resources.containsKey(fullPath))
            throw new RepositoryServerDuplicateObjectNameException(fullPath + " exists");
        int cut = fullPath.lastIndexOf('/');
        String abovePath = cut > 0 ? fullPath.substring(0, cut) : "/";
        RepositoryResource above = server.resources.get(abovePath);
        if (above == null)
            above = createFolder(abovePath, null);
        RepositoryFolder folder = new RepositoryFolder(fullPath, above.getObjectPermissions());
        server.resources.put(fullPath, folder);
        return folder;
    }

    /** @return the folder's child of that name */
    public RepositoryResource getChildResource(RepositoryFolder folder, String name)
            throws RepositoryServerResourceNotFoundException
    {
        RepositoryResource found = server.resources.get(child(folder.path, name));
        if (found == null)
            throw new RepositoryServerResourceNotFoundException("No " + name + " in " + folder.path);
        return found;
    }

    /**
     * Makes a file object that is not on the server yet; createFileObject stores it.
     * @param mimeType the whole mime type, its parameters included
     * @return the local object
     */
    public RepositoryFileObject createLocalFileObject(RepositoryFolder folder, String name, String mimeType,
            String author, String description, List<String> keywords, List<DefaultTopic> topics,
            RepositoryObjectPermissions permissions) throws MimeTypeParseException
    {
        String baseMimeType = new javax.activation.MimeType(mimeType).getBaseType();
        return new RepositoryFileObject(child(folder.path, name), name, mimeType, baseMimeType, author, description,
                keywords, topics, permissions);
    }

    /**
     * Stores a local object in its folder with a first version holding the file's bytes.
     * @param label the first version's label, or null for none
     * @return the stored object
     */
    public RepositoryFileObject createFileObject(RepositoryFileObject localObject, java.io.File file, String label)
            throws RepositoryServerDuplicateObjectNameException, IOException
    {
        if (server.resources.containsKey(localObject.path))
            throw new RepositoryServerDuplicateObjectNameException(localObject.path + " exists");
        localObject.createNewVersion(label, file);
        localObject.local = false;
        server.resources.put(localObject.path, localObject);
        return localObject;
    }

    /**
     * @param uri the object's path, with the fragment "m.marker" or "l.label" to pick a version
     * @return the version picked, or the newest where the URI has no fragment
     */
    public RepositoryFileVersion getFileVersion(URI uri) throws RepositoryServerConnectionFailedException,
            RepositoryServerResourceNotFoundException, RepositoryServerResourceAuthorizationException,
            RepositoryServerErrorException
    {
        RepositoryResource found = server.resources.get(uri.getPath());
        String fragment = uri.getFragment();
        if (found instanceof RepositoryFileObject)
        {
            List<RepositoryFileVersion> versions = ((RepositoryFileObject) found).versions;
            if (fragment == null)
                return versions.get(versions.size() - 1);
            for (RepositoryFileVersion version : versions)
            {
                if (fragment.equals("m." + version.getVersion())
                        || fragment.startsWith("l.") && version.getLabels().contains(fragment.substring(2)))
                    return version;
            }
        }
        throw new RepositoryServerResourceNotFoundException("No version " + uri);
    }

    /**
     * Writes the bytes of the version that the URI picks, as getFileVersion does, into the file.
     * @return the selected metadata of the version
     */
    public File getContentAsFile(URI uri, SelectedMetadata selected, java.io.File file)
            throws RepositoryServerConnectionFailedException, RepositoryServerResourceNotFoundException,
            RepositoryServerResourceAuthorizationException, RepositoryServerErrorException, IOException
    {
        RepositoryFileVersion version = getFileVersion(uri);
        Files.write(file.toPath(), version.content);
        File content = new File(new Version(version.getVersion()));
        for (MetadataBase metadata : selected.getMetadataBases())
        {
            if (metadata instanceof Title)
            {
                metadata.setValue(version.getFileObject().name);
                content.setTitle((Title) metadata);
            }
            else if (metadata instanceof MimeType)
            {
                metadata.setValue(version.getFileObject().mimeType);
                content.setMimeType((MimeType) metadata);
            }
        }
        return content;
    }

    /** @return the server's topics */
    public List<DefaultTopic> getAllTopics()
    {
        return new ArrayList<DefaultTopic>(server.topics);
    }

    /** @return the users and the groups, as asked, whose name starts with the text, ignoring case */
    public List<RepositoryPrincipal> getUsersAndGroups(String text, boolean users, boolean groups)
    {
        List<RepositoryPrincipal> found = new ArrayList<RepositoryPrincipal>();
        for (RepositoryPrincipal principal : server.principals)
        {
            if ((principal.user ? users : groups)
                    && principal.getDisplayName().regionMatches(true, 0, text, 0, text.length()))
                found.add(principal);
        }
        return found;
    }

    /** @return the web-service name of the object at the URI's path */
    public static IdentificationSpecifier getIdentificationSpecifier(URI uri)
    {
        return new IdentificationSpecifier(uri.getPath());
    }

    /** @return the web-service side of the same server */
    public ContentRepository getContentRepository() throws MalformedURLException, ServiceException
    {
        return new ContentRepository()
        {
            public ResourceSpecifier[] getAllVersions(IdentificationSpecifier spec) throws RemoteException
            {
                List<RepositoryFileVersion> versions = fileObject(spec).versions;
                ResourceSpecifier[] all = new ResourceSpecifier[versions.size()];
                for (int i = 0; i < all.length; i++)
                {
                    File resource = new File(new Version(versions.get(i).getVersion()));
                    resource.setExpirationDate(versions.get(i).expirationDate);
                    all[i] = new ResourceSpecifier(resource);
                }
                return all;
            }

            public void updateResource(IdentificationSpecifier spec, ResourceSpecifier resourceSpecifier)
                    throws RemoteException
            {
                File resource = resourceSpecifier.getResource();
                for (RepositoryFileVersion version : fileObject(spec).versions)
                {
                    if (version.getVersion().equals(resource.getVersion().getMarker()))
                        version.expirationDate = resource.getExpirationDate();
                }
            }
        };
    }

    private RepositoryFileObject fileObject(IdentificationSpecifier spec) throws RemoteException
    {
        RepositoryResource found = server.resources.get(spec.getPath());
        if (!(found instanceof RepositoryFileObject))
            throw new RemoteException("No object " + spec.getPath());
        return (RepositoryFileObject) found;
    }

    private static String child(String folderPath, String name)
    {
        return folderPath.endsWith("/") ? folderPath + name : folderPath + "/" + name;
    }
}
