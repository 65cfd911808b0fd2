// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

import com.qualara.repository.ResourceNotFoundException;

import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/** A file object: its metadata and its versions. Its setters change the stored object at once. */
public class RepositoryFileObject extends RepositoryResource
{
    final String name;
    final String mimeType;
    private final String baseMimeType;
    private String author;
    private String description;
    private List<String> keywords;
    private List<DefaultTopic> topics;
    final List<RepositoryFileVersion> versions = new ArrayList<RepositoryFileVersion>();
    boolean local = true;
    private boolean locked;

    RepositoryFileObject(String path, String name, String mimeType, String baseMimeType, String author,
            String description, List<String> keywords, List<DefaultTopic> topics,
            RepositoryObjectPermissions permissions)
    {
        super(path, permissions);
        this.name = name;
        this.mimeType = mimeType;
        this.baseMimeType = baseMimeType;
        this.author = author;
        this.description = description;
        this.keywords = new ArrayList<String>(keywords);
        this.topics = new ArrayList<DefaultTopic>(topics);
    }

    /** @return true while the object is not stored on the server */
    public boolean isLocal()
    {
        return local;
    }

    /** @return the description */
    public String getDescription()
    {
        return description;
    }

    /** @param description the description */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /** @return the keywords */
    public List<String> getKeywords()
    {
        return keywords;
    }

    /** @param keywords the keywords */
    public void setKeywords(List<String> keywords)
    {
        this.keywords = new ArrayList<String>(keywords);
    }

    /** @return the author */
    public String getAuthor()
    {
        return author;
    }

    /** @param author the author */
    public void setAuthor(String author)
    {
        this.author = author;
    }

    /** @return the topics */
    public List<DefaultTopic> getTopics()
    {
        return topics;
    }

    /** @param topics the topics, each one of the server's */
    public void setTopics(List<DefaultTopic> topics) throws RepositoryServerConnectionFailedException,
            RepositoryServerResourceNotFoundException, RepositoryServerResourceAuthorizationException,
            RepositoryServerErrorException
    {
        this.topics = new ArrayList<DefaultTopic>(topics);
    }

    /** @return the mime type without its parameters */
    public String getBaseMimeType()
    {
        return baseMimeType;
    }

    /**
     * Adds the next version.
     * @param label the version's label, or null for none
     * @param file the file whose bytes the version holds
     * @return the new version
     */
    public RepositoryFileVersion createNewVersion(String label, java.io.File file) throws IOException
    {
        RepositoryFileVersion version = new RepositoryFileVersion(this, String.valueOf(versions.size() + 1),
                Files.readAllBytes(file.toPath()));
        versions.add(version);
        version.setLabels(label == null ? new String[0] : new String[] {label});
        return version;
    }

    /** Locks the object; it fails where the object is locked already. */
    public void lockObject() throws RepositoryServerLockException, ResourceNotFoundException, RemoteException
    {
        if (locked)
            throw new RepositoryServerLockException(path + " is locked");
        locked = true;
    }

    /** Unlocks the object; it fails where the object is not locked. */
    public void unlockObject() throws RepositoryServerLockException, ResourceNotFoundException, RemoteException
    {
        if (!locked)
            throw new RepositoryServerLockException(path + " is not locked");
        locked = false;
    }
}
