package com.qualara.pesworker;

import com.qualara.pes.util.RepositoryFileType;
import com.qualara.pes.util.SPSSRepositoryFileType;
import com.qualara.repository.ContentRepository;
import com.qualara.repository.ResourceNotFoundException;
import com.qualara.repository.client.application.DefaultTopic;
import com.qualara.repository.client.application.Repository;
import com.qualara.repository.client.application.RepositoryConnectionDescriptor;
import com.qualara.repository.client.application.RepositoryFileObject;
import com.qualara.repository.client.application.RepositoryFileVersion;
import com.qualara.repository.client.application.RepositoryFolder;
import com.qualara.repository.client.application.RepositoryObjectPermissions;
import com.qualara.repository.client.application.RepositoryPrincipal;
import com.qualara.repository.client.application.RepositoryServerConnectionFailedException;
import com.qualara.repository.client.application.RepositoryServerDuplicateObjectNameException;
import com.qualara.repository.client.application.RepositoryServerErrorException;
import com.qualara.repository.client.application.RepositoryServerException;
import com.qualara.repository.client.application.RepositoryServerLockException;
import com.qualara.repository.client.application.RepositoryServerResourceAuthorizationException;
import com.qualara.repository.client.application.RepositoryServerResourceNotFoundException;
import com.qualara.repository.schema.ExpirationDate;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.MimeType;
import com.qualara.repository.schema.ResourceSpecifier;
import com.qualara.repository.schema.SelectedMetadata;
import com.qualara.repository.schema.Title;
import com.qualara.uitools.util.PASWFileUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.activation.MimeTypeParseException;
import javax.xml.rpc.ServiceException;

/**
 * Certain PES activity is contained in this Class.
 */
public class PESWorker implements Constants
{
    private static int UNKNOWN_MIME_TYPE = 99;
    private static int m_UniqueID = 0;
    
    public static class PES_SPSS_SecurityObject {
        private String m_NameID;
        private boolean m_Read = false;
        private boolean m_Write = false;
        private boolean m_Delete = false;
        private boolean m_ModifyPermissions = false;
        private boolean m_Owner = false;
        
        PES_SPSS_SecurityObject(String nameID, boolean read, boolean write, boolean delete, boolean modperm, boolean owner){
            m_NameID = nameID;
            m_Read = read;
            m_Write = write; 
            m_Delete = delete; 
            m_ModifyPermissions = modperm; 
            m_Owner  = owner;
        }
        
        public String getNameID() {
            return m_NameID;
        }


        public boolean getRead() {
            return m_Read;
        }


        public boolean getWrite() {
            return m_Write;
        }


        public boolean getDelete() {
            return m_Delete;
        }


        public boolean getModifyPermissions() {
            return m_ModifyPermissions;
        }


        public boolean getOwner() {
            return m_Owner;
        }
        
    };
    
    /**
     * Maps an id from getNextID to the security entries that perAttributes applies. This is a
     * plain static HashMap with no synchronization.
     */
    static Map<Integer, List<PES_SPSS_SecurityObject>> securityMap = new HashMap<Integer, List<PES_SPSS_SecurityObject>>();
    
   
    /**
     * Define a security object to be applied to a PASW Statistics build.
     * 
     * @param UniqueID
     *            A negative number is passed for a first call sequence. For every subsequent call, the unique id
     *            returned by the first call is passed
     * @param NameID
     *            A String representation of the user's login name
     * @param Read
     *            If true, user has Read permissions
     * @param Write
     *            If true, user has write permissions
     * @param Delete
     *            If true, user has delete permissions
     * @param ModifyPermissions
     *            If true, user has permissions to modify permission set
     * @param Owner
     *            If true, this user is the Owner of the object
     * @return If successful, return the UniqueID in use, usually 0 for the first call sequence. Returns -1 if the
     *         UniqueID is unknown and -2 if the UniqueID has no security list
     */
    public static int perDefineSecurityObject(int UniqueID, String NameID, boolean Read, boolean Write,
            boolean Delete, boolean ModifyPermissions, boolean Owner)
    {
        int retValue = -1;

        setClassLoaderContext();

        PESLogger.fine("PESWorker", "perDefineSecurityObject", "Start define security Object");
        
        // Ensure our unique id is valid
        if(UniqueID < 0)
            UniqueID = getNextID();
        // getNextID always stores a non-null list, so -2 occurs only if a null value was put into
        // the map some other way.
        if(securityMap.containsKey(UniqueID)) {    
            List<PES_SPSS_SecurityObject> securityVector = securityMap.get(UniqueID);
            if(securityVector != null) {
                securityVector.add( new PES_SPSS_SecurityObject(NameID, Read, Write, Delete, ModifyPermissions, Owner) );
                retValue = UniqueID;
            }  else{
                retValue = -2;
            }
        }
        return retValue;
    }
    
    
    
    
    
     /**
     * Update a PASW Statistics build with metadata information to be stored within the repository.
     * 
     * @param doc
     *            The repository object that contains the PASW Statistics build.
     * @param uri
     *            URI String in the form of
     *            http://<user>:<password>@<host>:18080/components/RepositoryServer?path=<actual path to object>.
     * @param description
     *            Description String metadata to be saved.
     * @param keyword
     *            The list of keywords to be associated with the PASW Statistics build, separated by semicolons.
     * @param author
     *            The author to be saved.
     * @param label
     *            A label String (not used)
     * @param labels
     *            The labels to be set on this PASW Statistics build
     * @param expireDays
     *            The number of days until this object expires, 0 for never
     * @param topics
     *            The full path names of the topics, separated by semicolons. A full path name consists of the
     *            segments of a topic path with forward slash separators between the segments.
     * @param UniqueID
     *            The id of the security objects to apply, negative for none
     * @return true if success, false if error
     */

    public static boolean perAttributes(Repository doc, String uri, String description, String keyword,
            String author, String label, String[] labels, int expireDays, String topics, int UniqueID)

    {
        boolean retValue = true;
        
        int errCode = 0;

        setClassLoaderContext();

        PESLogger.fine("PESWorker", "perAttributes", "Start assigning attributes");
        
        // Explicit sync
        doc.refresh();

        try
        {
            // The raw string is encoded first so spaces, quotes and '#' outside the fragment do
            // not make the URI constructor throw.
            String validURIStr = toValidURIStr(uri);
            URI attrUri = new URI(validURIStr);

            RepositoryFileVersion attrFileVer = doc.getFileVersion(attrUri);            
            RepositoryFileObject attrFileObj = attrFileVer.getFileObject();

            // Set description if given
            if (description != null && description.length()>0)
                attrFileObj.setDescription(description);

            // Set keywords while first converting to a List
            if (keyword != null && keyword.length()>0)
            {
                String[] keywArr = keyword.split(";");
                List<String> keywList = new ArrayList<String>();
                for(String kee:keywArr)
                    keywList.add( kee.trim()  );
                attrFileObj.setKeywords(keywList);

            }

            // Set author if given
            if (author != null && author.length()>0)
                attrFileObj.setAuthor(author);

            // Set labels if given
            if(labels.length>0)
                attrFileVer.setLabels(labels);

            // Set expiration days - 0 means forever so set an empty expiration date
            if(expireDays >= 0)
            {
                IdentificationSpecifier idSpec = Repository.getIdentificationSpecifier(attrUri);
                String versionID = attrFileVer.getVersion();
                try {
                    // Get ContentRepository from doc
                    ContentRepository contentRep = doc.getContentRepository();
                    // Get all versions from content repository - these tell us the expiration day in their properties
                    ResourceSpecifier[] allResSpecs = contentRep.getAllVersions( idSpec);
                    // Find our resource specifier
                    ResourceSpecifier myResSpec = null;
                    // The loop breaks on the version whose marker equals versionID, and clears
                    // myResSpec on every miss, so myResSpec is null after the loop unless a match
                    // was found.
                    for(int ti=0; ti<allResSpecs.length; ti++)
                    {
                        myResSpec = allResSpecs[ti];
                        String myVersion = myResSpec.getResource().getVersion().getMarker();
                        if(versionID.compareTo(myVersion) == 0)
                            break;
                        else
                            myResSpec = null;
                    }
                    // If we found our version in all versions 
                    if(myResSpec != null)                  
                    {
                        File fi = (File) myResSpec.getResource();
                        //For zero days never expires, otherwise expires in 'expireDays' days
                        if(expireDays == 0)
                        {
                            // For 0 days an ExpirationDate with no value is stored. A negative
                            // expireDays skips this whole block and leaves the stored expiration
                            // unchanged.
                            ExpirationDate ld = new ExpirationDate();
                            fi.setExpirationDate(ld);
                        }
                        else
                        {
                          Date now = new Date();  
                          long millis = now.getTime();  
                          // The long literal 24L keeps the product in long arithmetic. For
                          // example, 30 days gives 24 * 3600 * 1000 * 30 = 2,592,000,000 ms, which
                          // is more than Integer.MAX_VALUE and would overflow in int arithmetic.
                          millis = millis + (24L * 3600 * 1000 * expireDays);
                       
                          ExpirationDate ld = new ExpirationDate();
                          ld.setValue(new Date(millis));
                          fi.setExpirationDate(ld);
                        }                        
                        
                        // Update resource 
                         contentRep.updateResource(idSpec, myResSpec);
                    }    
                } catch (MalformedURLException e) {
                    errCode = 6;
                       } catch (ServiceException e) {
                    errCode = 7;
                       } catch (RemoteException e) {
                    errCode = 8;
                } 
            }

            if(topics != null && topics.length() > 0) {                                

                String[] topicsArray = topics.split(";");
                List<String> ReqTopicsList = new ArrayList<String>();                
                String topicClean;
                for( String kee : topicsArray )                                                    
                {                    
                    topicClean = kee.trim();    

                    // Strip leading and trailing slashes
                    int st = 0;
                    // Leading and trailing '/' are stripped so that "/a/b/" and "a/b" compare as
                    // equal. A topic made only of slashes ends up empty and is dropped. For
                    // example, "//" gives st = 2 and en = 0, so en < st.
                    while ((st < topicClean.length()) && (topicClean.charAt(st) == '/'))
                        st++;

                    int en = topicClean.length() - 1;
                    // The loop stops at en > 0, so index 0 is never examined here. A leading slash
                    // there is already excluded by st.
                    while ((en > 0) && (topicClean.charAt(en) == '/'))
                        en--;                

                    if (en >= st)
                        topicClean = topicClean.substring(st, en + 1);
                    else
                        topicClean = "";

                    if (topicClean.length() > 0)
                        ReqTopicsList.add(topicClean);
                }

                if(ReqTopicsList.size() > 0  ) 
                {
                    // Now extract the repository topics
                    List<DefaultTopic> topicsRepos = doc.getAllTopics();

                    List finalTopicList = new ArrayList();

                    for(int tt=0; tt < topicsRepos.size(); tt++)
                    {
                        DefaultTopic tempTopic = topicsRepos.get(tt);                        
                        String tempTopicS = tempTopic.getFullPathName();
                        tempTopicS = tempTopicS.trim();
                        int st = 0;
                        while ((st < tempTopicS.length()) && (tempTopicS.charAt(st) == '/'))
                            st++;

                        int en = tempTopicS.length() - 1;
                        while ((en > 0) && (tempTopicS.charAt(en) == '/'))
                            en--;                

                        if (en >= st)
                            tempTopicS = tempTopicS.substring(st, en + 1);
                        else
                            tempTopicS = "";

                        if (tempTopicS.length() > 0)
                        {
                            int tj;    
                            for(tj=0; tj < ReqTopicsList.size(); tj++)
                            {
                                if(tempTopicS.equalsIgnoreCase(ReqTopicsList.get(tj)))
                                {    
                                    finalTopicList.add( tempTopic );
                                    break;
                                }    
                            }
                            // Each requested topic is removed once it matches, so a duplicate
                            // repository topic with the same path is not added twice. Requested
                            // names still left after the loop matched no repository topic and are
                            // ignored.
                            if(tj<ReqTopicsList.size())
                                ReqTopicsList.remove(tj);
                        } 
                    }                        

                    if(finalTopicList.size() > 0 )                                                                   
                    {
                        int errCodeTemp = 0;                        
                        try {
                            attrFileObj.setTopics(finalTopicList);
                        } catch (RepositoryServerConnectionFailedException e) {

                            errCodeTemp = 11;
                        }
                        catch (RepositoryServerResourceNotFoundException e) {
                            errCodeTemp = 12;
                        }
                        catch (RepositoryServerResourceAuthorizationException e) {
                            errCodeTemp = 13;
                        }
                        catch (RepositoryServerErrorException e) {
                            errCodeTemp = 14;
                        } 
                        if(errCodeTemp == topicsArray.length )
                            errCodeTemp = errCodeTemp + 1;
                        // A topic failure makes perAttributes return false.
                        if(errCodeTemp != 0)
                            errCode = errCodeTemp;
                    }    
                }
            }
            
            
            // Update file security
            if( UniqueID >= 0) {
                if(securityMap.containsKey(UniqueID)) {
                    List<PES_SPSS_SecurityObject> securityVector = securityMap.get(UniqueID);
                    if(securityVector != null) {
                        
                        // First extract the owner, if any
                        RepositoryPrincipal OwnerObject = null;
                        for(int tk=0; tk< securityVector.size(); tk++) {
                            PES_SPSS_SecurityObject sobj = securityVector.get(tk);
                            if(sobj.getOwner()) {
                                List<RepositoryPrincipal> ownerVec = doc.getUsersAndGroups(sobj.getNameID(),  true, false);
                                // An owner name must resolve to exactly one principal. Zero or
                                // several matches leave this entry unused and the search moves to
                                // the next owner-flagged entry.
                                if(ownerVec.size() == 1) {
                                    OwnerObject = ownerVec.get(0);
                                    break;
                                }
                            }    
                        }    
                    
                        RepositoryObjectPermissions finalPermissions  = attrFileObj.getObjectPermissions();                        
                        
                        // Remove all current permissions set on this object
                        Iterator<RepositoryPrincipal> iter = finalPermissions.principalIterator();
                        while(iter.hasNext()) {
                            RepositoryPrincipal repPrinc = iter.next();
                            // removePrincipal returns the permissions object to keep, so the
                            // iterator is rebuilt from it after each removal rather than advanced
                            // over the one just changed. The loop ends only when the principal
                            // iterator comes back empty.
                            finalPermissions = finalPermissions.removePrincipal(repPrinc);
                            iter = finalPermissions.principalIterator();
                        }                            
                        
                        // The owner is set after the clearing loop so that loop cannot drop it.
                        // OwnerObject stays null when no entry is flagged as owner, or when the
                        // owner name does not match exactly one principal.
                        finalPermissions.setOwner(OwnerObject);
                        
                        // Now set each item one at a time
                        for(int t=0; t< securityVector.size(); t++) {
                        
                            List<RepositoryPrincipal> pList = null;
                            String objName;
                            
                            PES_SPSS_SecurityObject sobj = securityVector.get(t);
                            // Owner entries are handled only through setOwner above and get no
                            // permission entry here, even when their Read, Write, Delete or
                            // ModifyPermissions flags are set.
                            if(sobj.getOwner())
                                continue;
                            else
                                objName = sobj.getNameID();
                            
                            // Find the object
                            pList= doc.getUsersAndGroups(objName,  true, true);
                            
                            // If found ...
                            if(pList.size() > 0) {                               
                                // Search for the object by display name
                                int z;                              
                                for(z=0; z<pList.size(); z++) {
                                    RepositoryPrincipal tPrin = pList.get(z);                                
                                    // getUsersAndGroups may return several principals for one
                                    // name, so only a principal whose display name equals the
                                    // name, ignoring case, is granted the permissions. A name with
                                    // no such match is skipped without a failure.
                                    if(objName.compareToIgnoreCase(tPrin.getDisplayName())==0) {
                                        finalPermissions = finalPermissions.addPrincipal(tPrin, sobj.getRead(), sobj.getWrite(), sobj.getDelete(), sobj.getModifyPermissions());
                                        break;
                                    }    
                                } 
                            } 
                        }    
                        attrFileObj.setObjectPermissions(finalPermissions);   
                    }    
                }   
                // Remove it
                securityMap.remove(UniqueID);
            }    
        } catch (URISyntaxException e) {
            errCode = 1;
        } catch (RepositoryServerErrorException e) {
            errCode = 2;
        } catch (RepositoryServerResourceAuthorizationException e) {
            errCode = 3;
        } catch (RepositoryServerResourceNotFoundException e) {
            errCode = 4;
        } catch (RepositoryServerConnectionFailedException e) {
            errCode = 5;
        }
        
        if (errCode != 0)
        {
            retValue = false;
        }

        return retValue;
    }
    
    /**
     * Place a lock on a PASW Statistics build to give the owner exclusive rights to a particular object.
     * 
     * @param doc
     *            The repository object that contains the PASW Statistics build.
     * @param flag
     *            Acceptable values are true to lock object, false to unlock.
     * @param uri
     *            URI String in the form of
     *            http://<user>:<password>@<host>:18080/components/RepositoryServer?path=<actual path to object>.
     * @return true if success, false if failure.
     */
    public static boolean perLockPesFile(Repository doc, boolean flag, String uri)
    {
        boolean retValue = true;
        
        int errCode = 0;

        setClassLoaderContext();
        PESLogger.fine("PESWorker", "perLockPesFile", "Start locking file");
        
        // Explicit sync
        doc.refresh();

        try
        {
            String validURIStr = toValidURIStr(uri);
            URI lockUri = new URI(validURIStr);

            RepositoryFileVersion lockFileVer = doc.getFileVersion(lockUri);

            RepositoryFileObject lockFileObj = lockFileVer.getFileObject();

            if (flag)
            {
                lockFileObj.lockObject();
                PESLogger.fine("PESWorker", "perLockPesFile", "file locked: " + uri);               
            }
            else
            {
                lockFileObj.unlockObject();
                PESLogger.fine("PESWorker", "perLockPesFile", "file unlocked: " + uri);                
            }

        } catch (URISyntaxException e) {
            errCode = 1;
        } catch (RepositoryServerErrorException e) {
            errCode = 2;
        } catch (RepositoryServerResourceAuthorizationException e) {
            errCode = 3;
        } catch (RepositoryServerResourceNotFoundException e) {
            errCode = 4;
        } catch (RepositoryServerConnectionFailedException e) {
            errCode = 5;
        } catch (RepositoryServerLockException e) {
            errCode = 6;
        } catch (ResourceNotFoundException e) {
            errCode = 7;
        } catch (RemoteException e) {
            errCode = 8;
        }
        
        if (errCode != 0)
        {
            retValue = false;
        }

        return retValue;
    }
    
    
    /**
     * Connect to the repository. This call throws an exception if there is a connection authentication error.
     * 
     * @param serverName
     *            The name of the server, usually the complete URL in the form of
     *            <User>:<Password>@<Hostname>:<Port>/components/RepositoryServer?path=<catalog/folder>.
     * @param port
     *            The port (generally 18080)
     * @param catalogFolderName
     *            The name of the PASW Statistics repository (for example, Global or the Catalog/Folder Name). This is
     *            often used in conjunction with the root path argument.
     * @param root_path
     *            The root path placed before the catalog folder name
     * @param UserName
     *            The login name of the user connecting to the repository.
     * @param issso
     *            Single sign-on flag passed to the connection descriptor
     * @return the new connection. Returns null if there is failure
     * @throws RepositoryServerConnectionFailedException
     */
    public static Repository connectTo(String serverName, int port, String catalogFolderName, String root_path,
            String UserName, boolean issso) throws RepositoryServerConnectionFailedException
    {
        setClassLoaderContext();
        String pathVal = "";
        // The path is "root/catalog" when a root is given, or just the catalog name otherwise. For
        // example, root "a" and catalog "Global" give "a/Global".
        if (root_path != null && root_path.length() > 0)
        {
            pathVal = root_path + "/";
        }
        pathVal = pathVal + catalogFolderName;
        RepositoryConnectionDescriptor rcDescr = new RepositoryConnectionDescriptor(serverName, port, pathVal, null,
                UserName, issso);     
        if (Repository.validateDescriptor(rcDescr))
            return new Repository(rcDescr);
        return null;
    }

    /**
     * Connect to the repository. This call throws an exception if there is a connection authentication error.
     * 
     * @param serverName
     *            The name of the server, usually the complete URL in the form of
     *            <User>:<Password>@<Hostname>:<Port>/components/RepositoryServer?path=<catalog/folder>.
     * @param port
     *            The port (generally 18080)
     * @param catalogFolderName
     *            The name of the PASW Statistics repository (for example, Global or the Catalog/Folder Name). This is
     *            often used in conjunction with the root path argument.
     * @param root_path
     *            The root path placed before the catalog folder name
     * @param UserName
     *            The login name of the user connecting to the repository.
     * @param issso
     *            Single sign-on flag passed to the connection descriptor
     * @param SSO_Token
     *            encrypted SSO token as a printable string; if empty the connection is made without a token
     * @return the new connection. Returns null if there is failure
     * @throws RepositoryServerConnectionFailedException
     */
    public static Repository connectTo(String serverName, int port, String catalogFolderName, String root_path,
            String UserName, boolean issso, String SSO_Token) throws RepositoryServerConnectionFailedException
    {
        Repository retVal = null;
        // A null or empty token falls back to the token-less overload.
        if (SSO_Token == null || SSO_Token.length() < 1)
            return connectTo( serverName,  port,  catalogFolderName,  root_path, UserName, issso);
        setClassLoaderContext();
        String pathVal = "";
        if (root_path != null && root_path.length() > 0)
        {
            pathVal = root_path + "/";

        }
        pathVal = pathVal + catalogFolderName;
        RepositoryConnectionDescriptor rcDescr = new RepositoryConnectionDescriptor(serverName, port, pathVal, null,
              UserName, issso);       
        
        {
            // This block decrypts the token only for its side effect of printing a stack trace
            // when decryption fails. The same decryption is repeated below, where a failure
            // propagates to the caller.
            try
            {
                PassEncrypt dPass = new PassEncrypt( );
                byte[] strArray = SSO_Token.getBytes();
                dPass.decryptPrintableString(strArray);
            } catch(Exception e) {
                e.printStackTrace();
            }   
        }  
        PassEncrypt dPass = new PassEncrypt( );
        byte[] strArray = SSO_Token.getBytes();
        rcDescr.setSsoToken(dPass.decryptPrintableString(strArray));              
        if (Repository.validateDescriptor(rcDescr))
            retVal = new Repository(rcDescr);
        return retVal;            
    }    

    /**
     * Store an existing file (usually PASW Statistics build file name) to the PES repository.
     * 
     * @param doc
     *            The repository object that contains the PASW Statistics build.
     * @param obj_path
     *            Local path of the file to store
     * @param FileType
     *            The mime type identifier of the file; if unknown it is determined from the file extension
     * @param pesUri
     *            The repository URI describing folder, resource name, label, description and keywords
     * @param codePage
     *            The code page appended to the mime type
     */
    public static void storeObject(Repository doc, String obj_path,
            int FileType, String pesUri,String codePage) throws URISyntaxException,
            RepositoryServerConnectionFailedException, RepositoryServerResourceNotFoundException,
            RepositoryServerResourceAuthorizationException, RepositoryServerErrorException,
            RepositoryServerDuplicateObjectNameException, MimeTypeParseException, IOException
    {                
        setClassLoaderContext();
        // If FileType not known figure it out
        if (FileType == UNKNOWN_MIME_TYPE && obj_path.contains("."))
        {
            int locExt = obj_path.lastIndexOf('.');
            String localExt = obj_path.substring(locExt + 1);
            FileType = DetermineMimeType(localExt);
        }

        PESLogger.fine("PESWorker", "storeObject", "Starting actual storage of an object by passing URI");                

        // I need to break up the pesUri into its required constituents
        SPSSURIParser root_cont = new SPSSURIParser(pesUri);

        // These are the folder name and doc/fileobject name within the repository, respectively
        String folderName = root_cont.getFolderPath();
        String doc_name = root_cont.getResourceName();

        ////////// search  folder /////////////
        RepositoryFolder firstFolder = null;
        try {
            firstFolder = doc.getFolder(folderName);
        } catch (RepositoryServerResourceNotFoundException e) {

            // If we get here folder needs to be created
            firstFolder = doc.createFolder(folderName, firstFolder);
        }

        // make sure doc_name is not used in the list
        RepositoryFileObject anotherFile = null;
        // A lookup failure is treated the same as no existing object, and a new local file object
        // is created.
        try {
            anotherFile = (RepositoryFileObject) doc.getChildResource(firstFolder, doc_name);
        } catch (RepositoryServerException e) {

        }
        // A new object inherits the folder's permissions. An existing object gets a new version in
        // createRepositoryFileObject.
        if (anotherFile == null)
        {
            String mimeType = formFullMimeTypeString(FileType,codePage);
            anotherFile = doc.createLocalFileObject(firstFolder, doc_name, mimeType, doc.getRepositoryConnectionDescriptor()
                    .getUserName(), root_cont.getDescription(), root_cont.getKeywordsAsVector(), Collections.EMPTY_LIST,
                    firstFolder.getObjectPermissions());

        }

        createRepositoryFileObject(obj_path, doc, anotherFile, root_cont);
            
    }
    
    
    
    /**
     * Make sure we also have a context class loader
     */
    private static void setClassLoaderContext()
    {
        if (Thread.currentThread().getContextClassLoader() == null)
        {
            Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
        }
    }
    
    /**
     * Find a unique file by checking the file system for the existence
     * of the provided name.
     * 
     * @param docName The name of the file to find the unique file for.
     * @param extension The file extension to append to the generated name.
     * @param root_path The directory prefix of the generated path.
     * @return Returns a unique file object below root_path.
     */
    private static java.io.File createUniqueFile(String docName, String extension, String root_path) throws RepositoryServerConnectionFailedException,
        RepositoryServerResourceNotFoundException, RepositoryServerResourceAuthorizationException,
        RepositoryServerErrorException      
    {
        int i = 0;
        int maxLoopCount = 100;
        
    	String filePath = root_path + docName+ extension;
        java.io.File retFile = new java.io.File(filePath);
        // When the plain name is taken, docName_0 through docName_99 are tried. If all of them
        // exist, the last candidate, docName_99, is returned even though it exists, and the
        // caller's move onto it fails.
        if (retFile.exists())
            for (i = 0; i < maxLoopCount; i++)
            {
                String newDocName = docName + "_" + i;
                String newFilePath = root_path + newDocName + extension;
                retFile = new java.io.File(newFilePath);
                if (!retFile.exists())
                {
                    break;
                }
            }
        PESLogger.info("PESWorker", "createUniqueFile", "The final unique file full path retrieved:" + retFile.getAbsolutePath());               
        return retFile;
    }
    
    /**
     * Helper method to create a file object, or a new version of an
     * existing one, with the content of the given local file.
     */
    private static RepositoryFileObject createRepositoryFileObject(
    		String docString,
    		Repository doc,
    		RepositoryFileObject fileObj,
            SPSSURIParser root_conv) throws RepositoryServerConnectionFailedException, 
            RepositoryServerDuplicateObjectNameException, RepositoryServerResourceNotFoundException, RepositoryServerErrorException, 
            RepositoryServerResourceAuthorizationException, IOException
    {
        RepositoryFileObject retObj = null;
        java.io.File localFile = new java.io.File(docString);

        // A local object has not yet been stored on the server, so it is created from the file. A
        // stored object gets a new version instead, and its description and keywords are filled in
        // only where they are empty.
        if (fileObj.isLocal())
        {
        	retObj = doc.createFileObject(fileObj, localFile, root_conv.getLabel());
        }
        else
        {
            RepositoryFileVersion newVers = fileObj.createNewVersion(root_conv.getLabel(), localFile);
            retObj = newVers.getFileObject();
            if(retObj.getDescription() == null)
                retObj.setDescription(root_conv.getDescription());
            if(retObj.getKeywords().isEmpty() ) {
                List<String> keys = root_conv.getKeywordsAsVector();                
                retObj.setKeywords(keys);
            }
        }

        return retObj;
    }
    
    /**
     * Helper method to convert a String *.ext (extension) into a
     * integer mime type identifier for PASW statistics files.
     * 
     * @param extension
     *            The file extension to query the mime type.
     * @return The integer representation of the mime type if found;
     *         otherwise <code>UNKNOWN_MIME_TYPE</code>.
     */
    public static int DetermineMimeType(String extension)
    {
        int retValue = UNKNOWN_MIME_TYPE;

        // Extensions shorter than three characters are always unknown. Matching ignores case
        // because of the upper-casing that follows.
        if (extension != null && extension.length() > 2)
        {
            extension = extension.toUpperCase();
            if (extension.equals("SPS"))
                retValue = 0;
            else if (extension.equals("SPV"))
                retValue = 1;
            else if (extension.equals("SAV"))
                retValue = 3;
            else if (extension.equals("SPW"))
                retValue = 9;
            else if (extension.equals("CSPLAN"))
                retValue = 4;
            else if (extension.equals("CSAPLAN"))
                retValue = 5;
            else if (extension.equals("XML"))
                retValue = 6;
            else if (extension.equals("SGT"))
                retValue = 7;            
            else if (extension.equals("SBS"))
                retValue = 11;
            else if (extension.equals("WWD"))
                retValue = 12;
            else if (extension.equals("SPD"))
                retValue = 13;
            else if (extension.equals("SPJ"))
                retValue = 14;
            else if (extension.equals("SPE"))
                retValue = 15;
            else if (extension.equals("ZIP"))
                retValue = 16;
        }
        return retValue;
    }   
    
    /**
     * Based on the Repository Mime type return the file extension
     * @param docFile -- Document File Object
     * @return -- The file extension, or an empty string if the mime type is unknown
     * @throws RepositoryServerConnectionFailedException -- Connection failed
     * @throws RepositoryServerResourceNotFoundException -- Resource not found
     * @throws RepositoryServerResourceAuthorizationException -- Authorization error
     * @throws RepositoryServerErrorException -- The repository server erred
     */
    public static String getExtension(RepositoryFileObject docFile) throws RepositoryServerConnectionFailedException,
        RepositoryServerResourceNotFoundException, RepositoryServerResourceAuthorizationException,
        RepositoryServerErrorException
    {
        String retStr = "";
        RepositoryFileType fileType = SPSSRepositoryFileType.getRepositoryFileType(docFile.getBaseMimeType());
        if (fileType != null)
            retStr = fileType.getExtension();
        return retStr;
    }    
    
    
    /**
     * Forms a fully quantified mime type string (i.e. text-html;codepage=utf-16)
     * @param mimeTypeId -- The mime type identifier
     * @param codePage -- The code page
     * @return The fully quantified mime type
     */
    public static String formFullMimeTypeString(int mimeTypeId, String codePage)
    {
        RepositoryFileType fileType = SPSSRepositoryFileType.matchRepositoryFileType(mimeTypeId);

        // Example: mime type "text/plain" with code page "UTF-8" gives
        // "text/plain;codepage=UTF-8".
        return fileType.getMimeType()+";codepage="+codePage;
    }    
    
    public static String retrieveObjectAsFilePath(Repository doc, String path, String local_dir) throws URISyntaxException,
            RepositoryServerConnectionFailedException, RepositoryServerResourceNotFoundException,
            RepositoryServerErrorException, RepositoryServerResourceAuthorizationException, IOException
    {

        setClassLoaderContext();
        PESLogger.fine("PESWorker", "retrieveObjectAsFilePath",
                "Starting actual retrieval of an object as full path name");        
        String strResult = null;
        
        // Forced sync
        doc.refresh();
        
        String validURIStr = toValidURIStr(path);
        
        URI transferUri = new URI(validURIStr);        
        

        PESLogger.info("PESWorker", "retrieveObjectAsFilePath", "URI to retrieve:" + validURIStr);
                
        java.io.File tmpFile = PASWFileUtil.createTempFile("pes", "", new java.io.File(local_dir));

        if (tmpFile != null)
        {
            SelectedMetadata lSelMetadata = new SelectedMetadata();
            lSelMetadata.addMetadataBase(new MimeType());
            lSelMetadata.addMetadataBase(new Title());

            File lRespSpec = doc.getContentAsFile(transferUri, lSelMetadata, tmpFile);          
            
            String extension = "";
            String fileName = lastPathSegment(lRespSpec.getTitle().getValue());
            String mimeType = lRespSpec.getMimeType().getValue();
            // Any ";codepage=..." suffix is cut off before the file type lookup.
            int locexp = mimeType.lastIndexOf(';');
            if(locexp > -1)
                mimeType = mimeType.substring(0, locexp);
            RepositoryFileType fileType = SPSSRepositoryFileType.getRepositoryFileType(mimeType);
            // A mime type that is no known file type adds no extension.
            if (fileType != null)
                extension = fileType.getExtension();
            int loc = fileName.lastIndexOf('.');
            // A title that already ends with the type's extension is trimmed, ignoring case, so
            // the extension is not doubled when createUniqueFile appends it again.
            if (loc > -1 && fileName.substring(loc).equalsIgnoreCase(extension))
            {
                fileName = fileName.substring(0, loc);
            }
            // Create and set up the real unique
            String tempName = fileName.replaceAll("\"", "%22");
            java.io.File uniquePath = createUniqueFile(tempName, extension, local_dir);
            
            {
                // The content is downloaded to a temporary name first and then moved to the
                // unique name. A failed move throws IOException and replaces no existing file.
                java.nio.file.Files.move(tmpFile.toPath(), uniquePath.toPath());
                strResult = uniquePath.getAbsolutePath();
            }
            
        }              
                
        return strResult;
    }
    
    /**
     * Replaces all white spaces ( ) and double quotes (") with %20 and %22 respectively, and '#'
     * outside the fragment with %23. Also lowercases the first "#L." and "#M." fragment markers
     * and replaces the first "//" with "/".
     * @param strPath The path as string
     * @return The valid URI string
     */
    private static String toValidURIStr(String strPath)
    {
        String strReturnPath = strPath;
        
        strReturnPath = strReturnPath.replaceAll(" ", "%20");
        
        strReturnPath = strReturnPath.replaceAll("\"", "%22");        
        
        // '#' is escaped only in the part before the fragment, so fragment markers survive.
        // Without a two-part split, every '#' is escaped.
        String[] fragArr = SPSSURIParser.splitFragment(strReturnPath);
        if (fragArr == null || fragArr.length != 2)
        {
            strReturnPath = strReturnPath.replaceAll("#","%23");
        }
        else
        {
          String strTemp = fragArr[0].replaceAll( "#", "%23");
          strReturnPath = strTemp + strReturnPath.substring(fragArr[0].length());
        }
        
        // In these patterns '.' is a regex wildcard, so any character after "#L" or "#M" matches,
        // not only a period.
        strReturnPath = strReturnPath.replaceFirst("#L.", "#l.");
        strReturnPath = strReturnPath.replaceFirst("//", "/");
        return strReturnPath.replaceFirst("#M.", "#m.");
    }    
    
    /**
     * Returns the part of a name after its last '/' or '\' separator.
     * @param name The name as string
     * @return The last path segment of the name
     */
    private static String lastPathSegment(String name)
    {
        // Both separator kinds are handled, so titles from either platform yield a bare file name.
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return sep > -1 ? name.substring(sep + 1) : name;
    }
    
    private static int getNextID()
    {
        // Ids start at 0 and increase by one per first-call sequence. They are never reused within
        // the process.
        int nextID = m_UniqueID++;
    
        List<PES_SPSS_SecurityObject> lVector = new ArrayList<PES_SPSS_SecurityObject>();
        
        securityMap.put( nextID, lVector );
        
        return nextID;
    }
    
    
}
