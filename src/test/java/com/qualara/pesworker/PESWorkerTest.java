/*
 * Exercises PESWorker's static calls end to end against an in-process Repository: connecting,
 * storing, retrieving, defining security entries, setting attributes, locking and mapping file
 * types. Each test writes .sav files into a JUnit temporary folder, stores them through PESWorker,
 * then checks results through the Repository API or PESWorker's return values. Repository keeps
 * its servers in a process-wide map keyed by name and port, and PESWorker.securityMap is read
 * statically, so their state outlives a single test.
 */
package com.qualara.pesworker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualara.pes.util.SPSSRepositoryFileType;
import com.qualara.repository.client.application.DefaultTopic;
import com.qualara.repository.client.application.Repository;
import com.qualara.repository.client.application.RepositoryFileObject;
import com.qualara.repository.client.application.RepositoryFileVersion;
import com.qualara.repository.client.application.RepositoryObjectPermissions;
import com.qualara.repository.client.application.RepositoryPrincipal;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PESWorkerTest
{
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards; stored sources and retrieved
     * copies are written there.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Each test connects to a server of its own name, so that none sees another's objects. */
    private static Repository connect(String server) throws Exception
    {
        // Repository attaches by "name:port", so reusing a name would share folders and objects
        // with an earlier test.
        return PESWorker.connectTo(server, 18080, "Global", "", "admin", false);
    }

    private String savFile(String content) throws Exception
    {
        // The ".sav" suffix matters: the tests expect the stored type to follow the extension, id
        // 3, even though 99 is passed.
        java.io.File file = java.io.File.createTempFile("data", ".sav", temp.getRoot());
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static RepositoryFileVersion version(Repository doc, String uri) throws Exception
    {
        // The URI's fragment, such as "m.1" or "l.first", picks a version; without one Repository
        // returns the newest.
        return doc.getFileVersion(new URI(uri));
    }

    @Test
    public void connectGivesRepositoryForValidDescriptorOnly() throws Exception
    {
        assertNotNull(connect("connect"));
        // An empty user name fails Repository.validateDescriptor, and connectTo is expected to
        // return null rather than throw.
        assertNull(PESWorker.connectTo("connect", 18080, "Global", "", "", false));
    }

    @Test
    public void connectDecryptsSsoToken() throws Exception
    {
        // The Base64 text is expected to decrypt through PassEncrypt to the token asserted next.
        Repository doc = PESWorker.connectTo("sso", 18080, "Global", "", "alice", true,
                "/X6G9i6hcJur6YnIH5f+GehjQOOzhN3byYxp24CxyI4=");
        assertEquals("sso-token-of-alice",
                new String(doc.getRepositoryConnectionDescriptor().getSsoToken(), StandardCharsets.UTF_8));
        // An empty or null token is expected to leave the descriptor's SSO token null, not to fail
        // decryption.
        assertNull(PESWorker.connectTo("sso", 18080, "Global", "", "alice", true, "")
                .getRepositoryConnectionDescriptor().getSsoToken());
        assertNull(PESWorker.connectTo("sso", 18080, "Global", "", "alice", true, null)
                .getRepositoryConnectionDescriptor().getSsoToken());
        try {
            // The AssertionError is not caught by the IllegalArgumentException handler, so the
            // test fails if connectTo accepts bad Base64.
            PESWorker.connectTo("sso", 18080, "Global", "", "alice", true, "not base64!");
            throw new AssertionError("a token that is not Base64 was taken");
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void storeCreatesObjectThenNewVersion() throws Exception
    {
        Repository doc = connect("store");
        String file = savFile("one");
        // The fragment parts set the first version's label (l.), the description (d.) and the
        // ';'-separated keywords (k.); the missing folders /demo and /demo/sub are expected to be
        // created.
        PESWorker.storeObject(doc, file, 99, "//demo/sub/data.sav#l.first#d.Some data#k.a;b", "UTF-8");
        assertNotNull(doc.getFolder("/demo/sub"));
        RepositoryFileVersion first = version(doc, "/demo/sub/data.sav");
        RepositoryFileObject object = first.getFileObject();
        assertEquals(Arrays.asList("first"), first.getLabels());
        assertEquals("Some data", object.getDescription());
        assertEquals(Arrays.asList("a", "b"), object.getKeywords());
        assertEquals(SPSSRepositoryFileType.matchRepositoryFileType(3).getMimeType(), object.getBaseMimeType());
        assertEquals(".sav", PESWorker.getExtension(object));

        // A second store to an existing path adds version "2" instead of a new object, and the d.
        // and k. parts of this URI are expected to be ignored.
        PESWorker.storeObject(doc, file, 99, "//demo/sub/data.sav#l.second#d.Other#k.c", "UTF-8");
        RepositoryFileVersion second = version(doc, "/demo/sub/data.sav");
        assertEquals("2", second.getVersion());
        assertEquals(Arrays.asList("second"), second.getLabels());
        // object is the same instance the server keeps, so these checks see the object as it is
        // after the second store.
        assertEquals("Some data", object.getDescription());
        assertEquals(Arrays.asList("a", "b"), object.getKeywords());
    }

    @Test
    public void retrieveWritesPickedVersionUnderUniqueName() throws Exception
    {
        Repository doc = connect("retrieve");
        PESWorker.storeObject(doc, savFile("one"), 99, "//demo/data.sav#l.first", "UTF-8");
        PESWorker.storeObject(doc, savFile("two"), 99, "//demo/data.sav#l.second", "UTF-8");
        String dir = temp.newFolder().getPath() + java.io.File.separator;

        // The first retrieve takes the plain name; the second finds data.sav present and is
        // expected to add "_0"; the newest is written under yet another name.
        String byLabel = PESWorker.retrieveObjectAsFilePath(doc, "//demo/data.sav#l.first", dir);
        String byMarker = PESWorker.retrieveObjectAsFilePath(doc, "//demo/data.sav#M.1", dir);
        String newest = PESWorker.retrieveObjectAsFilePath(doc, "//demo/data.sav", dir);
        assertEquals(new java.io.File(dir + "data.sav").getAbsolutePath(), byLabel);
        assertEquals(new java.io.File(dir + "data_0.sav").getAbsolutePath(), byMarker);
        assertEquals("one", new String(Files.readAllBytes(new java.io.File(byLabel).toPath())));
        assertEquals("one", new String(Files.readAllBytes(new java.io.File(byMarker).toPath())));
        assertEquals("two", new String(Files.readAllBytes(new java.io.File(newest).toPath())));

        java.io.File text = temp.newFile("notes.txt");
        Files.write(text.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // A text/plain object made directly through Repository has no entry in the type table, yet
        // it is expected to come back under its own name.
        doc.createFileObject(doc.createLocalFileObject(doc.getFolder("/demo"), "notes.txt",
                "text/plain;codepage=UTF-8", "bob", "", new ArrayList<String>(), new ArrayList<DefaultTopic>(),
                doc.getFolder("/demo").getObjectPermissions()), text, null);
        assertEquals(new java.io.File(dir + "notes.txt").getAbsolutePath(),
                PESWorker.retrieveObjectAsFilePath(doc, "//demo/notes.txt", dir));
    }

    @Test
    public void defineSecurityObjectKeepsEntriesUnderOneId()
    {
        // -1 asks for a new id; passing that id back adds another entry under it and returns the
        // same id.
        int id = PESWorker.perDefineSecurityObject(-1, "admin", true, true, true, true, true);
        assertTrue(id >= 0);
        assertEquals(id, PESWorker.perDefineSecurityObject(id, "analysts", true, false, false, false, false));
        assertEquals(2, PESWorker.securityMap.get(id).size());
        // An id that was never handed out is expected to return -1 and add nothing.
        assertEquals(-1, PESWorker.perDefineSecurityObject(id + 1000, "bob", true, false, false, false, false));
    }

    @Test
    public void attributesAreSetOnObjectAndVersion() throws Exception
    {
        Repository doc = connect("attributes");
        PESWorker.storeObject(doc, savFile("one"), 99, "//demo/data.sav#l.first", "UTF-8");
        PESWorker.storeObject(doc, savFile("two"), 99, "//demo/data.sav#l.second", "UTF-8");
        int id = PESWorker.perDefineSecurityObject(-1, "admin", true, true, true, true, true);
        PESWorker.perDefineSecurityObject(id, "Analysts", true, false, false, false, false);
        PESWorker.perDefineSecurityObject(id, "nobody", true, true, false, false, false);

        long before = System.currentTimeMillis();
        // Keywords "x; y" are expected to be trimmed to x and y; of the topics only
        // "/Surveys/2026" matches, ignoring case and extra slashes, and "No/Such" is dropped; of
        // the security entries admin becomes owner, "Analysts" matches the lowercase group and
        // "nobody" is dropped.
        assertTrue(PESWorker.perAttributes(doc, "//demo/data.sav#l.first", "New data", "x; y", "alice", null,
                new String[] {"approved"}, 30, "//surveys/2026/;No/Such", id));
        // The label "first" was replaced by "approved", so the version is looked up by marker 1.
        RepositoryFileVersion first = version(doc, "/demo/data.sav#m.1");
        RepositoryFileObject object = first.getFileObject();
        assertEquals("New data", object.getDescription());
        assertEquals(Arrays.asList("x", "y"), object.getKeywords());
        assertEquals("alice", object.getAuthor());
        assertEquals(Arrays.asList("approved"), first.getLabels());
        long expiry = first.getExpirationDate().getValue().getTime() - before;
        // 30 days is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms; a 60 s tolerance covers the time
        // between before and the call.
        assertTrue(Math.abs(expiry - 30L * 24 * 3600 * 1000) < 60000);
        assertEquals(1, object.getTopics().size());
        assertEquals("/Surveys/2026", object.getTopics().get(0).getFullPathName());

        RepositoryObjectPermissions permissions = object.getObjectPermissions();
        assertEquals("admin", permissions.getOwner().getDisplayName());
        Iterator<RepositoryPrincipal> principals = permissions.principalIterator();
        RepositoryPrincipal analysts = principals.next();
        assertEquals("analysts", analysts.getDisplayName());
        assertFalse(principals.hasNext());
        assertArrayEquals(new boolean[] {true, false, false, false}, permissions.getFlags(analysts));

        // The new label finds the same version; 0 days is expected to clear the expiration date,
        // and first sees it because updateResource writes into that version object.
        assertTrue(PESWorker.perAttributes(doc, "//demo/data.sav#l.approved", null, null, null, null,
                new String[0], 0, null, -1));
        assertNull(first.getExpirationDate().getValue());
        // A path with no object is expected to give false rather than an exception.
        assertFalse(PESWorker.perAttributes(doc, "//demo/missing.sav", null, null, null, null,
                new String[0], 0, null, -1));
    }

    @Test
    public void lockAndUnlockOnce() throws Exception
    {
        Repository doc = connect("lock");
        PESWorker.storeObject(doc, savFile("one"), 99, "//demo/data.sav", "UTF-8");
        // Each state change succeeds once: locking a locked object or unlocking an unlocked one
        // returns false.
        assertTrue(PESWorker.perLockPesFile(doc, true, "//demo/data.sav"));
        assertFalse(PESWorker.perLockPesFile(doc, true, "//demo/data.sav"));
        assertTrue(PESWorker.perLockPesFile(doc, false, "//demo/data.sav"));
        assertFalse(PESWorker.perLockPesFile(doc, false, "//demo/data.sav"));
    }

    @Test
    public void fileTypesMapExtensionsAndMimeTypes()
    {
        assertEquals(3, PESWorker.DetermineMimeType("sav"));
        // Extensions match ignoring case, and a partial match such as "sa" or an unknown one gives
        // 99.
        assertEquals(1, PESWorker.DetermineMimeType("SpV"));
        assertEquals(99, PESWorker.DetermineMimeType("sa"));
        assertEquals(99, PESWorker.DetermineMimeType("doc"));
        // The full mime type is the base type of id 3 followed by ";codepage=" and the character
        // set.
        assertEquals(SPSSRepositoryFileType.matchRepositoryFileType(3).getMimeType() + ";codepage=UTF-8",
                PESWorker.formFullMimeTypeString(3, "UTF-8"));
    }
}
