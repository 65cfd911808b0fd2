package com.qualara.pesworker.example;

import com.qualara.pesworker.PESWorker;
import com.qualara.repository.client.application.Repository;

/**
 * Plays the host program's part against the stand-in repository server: stores a file twice,
 * sets its attributes, locks and unlocks it and fetches its first version into a folder.
 */
public class Example
{
    /**
     * @param args
     *            The local file to store, and the folder to fetch it into, with its trailing separator
     */
    public static void main(String[] args) throws Exception
    {
        String name = new java.io.File(args[0]).getName();
        // The leading "//" is taken off down to one slash, so this object lives in the folder
        // /demo.
        String uri = "//demo/" + name;

        Repository doc = PESWorker.connectTo("localhost", 18080, "Global", "", "admin", false);
        System.out.println("connectTo: " + (doc != null));

        // Fragment parts: "l." is the first version's label, "d." the description and "k." the
        // keywords split at ';'. Type 99 still stores the mime type that matches the file's
        // extension.
        PESWorker.storeObject(doc, args[0], 99, uri + "#l.first#d.Example data#k.example;demo", "UTF-8");
        System.out.println("storeObject: " + uri + " with label first");
        // A second store of the same URI adds version 2 with its own label. The description and
        // keywords from the first store stay.
        PESWorker.storeObject(doc, args[0], 99, uri + "#l.second", "UTF-8");
        System.out.println("storeObject: " + uri + " with label second");

        // Passing -1 starts a new security object. Its returned id is then passed back to add more
        // entries under it.
        int id = PESWorker.perDefineSecurityObject(-1, "admin", true, true, true, true, true);
        System.out.println("perDefineSecurityObject admin: " + id);
        System.out.println("perDefineSecurityObject analysts: "
                + PESWorker.perDefineSecurityObject(id, "analysts", true, false, false, false, false));

        System.out.println("perAttributes: " + PESWorker.perAttributes(doc, uri + "#l.second", "Approved data",
                "example;approved", "admin", null, new String[] {"approved"}, 30, "Surveys/2026", id));

        System.out.println("perLockPesFile lock: " + PESWorker.perLockPesFile(doc, true, uri));
        System.out.println("perLockPesFile unlock: " + PESWorker.perLockPesFile(doc, false, uri));

        // args[1] must end with a separator, because the file name is appended to it as it stands.
        System.out.println("retrieveObjectAsFilePath: "
                + PESWorker.retrieveObjectAsFilePath(doc, uri + "#l.first", args[1]));
    }
}
