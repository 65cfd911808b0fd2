// Stand-in for the maker's file-type table, which can't be had (see README).
package com.qualara.pes.util;

import java.util.HashMap;
import java.util.Map;

/** The file types by the ids that PESWorker.DetermineMimeType gives. */
public class SPSSRepositoryFileType
{
    private static final Map<Integer, RepositoryFileType> TYPES = new HashMap<Integer, RepositoryFileType>();

    static
    {
        add(0, ".sps", "application/x-pes-sps");
        add(1, ".spv", "application/x-pes-spv");
        add(3, ".sav", "application/x-pes-sav");
        add(4, ".csplan", "application/x-pes-csplan");
        add(5, ".csaplan", "application/x-pes-csaplan");
        add(6, ".xml", "text/xml");
        add(7, ".sgt", "application/x-pes-sgt");
        add(9, ".spw", "application/x-pes-spw");
        add(11, ".sbs", "application/x-pes-sbs");
        add(12, ".wwd", "application/x-pes-wwd");
        add(13, ".spd", "application/x-pes-spd");
        add(14, ".spj", "application/x-pes-spj");
        add(15, ".spe", "application/x-pes-spe");
        add(16, ".zip", "application/zip");
    }

    private static void add(int id, String extension, String mimeType)
    {
        TYPES.put(id, new RepositoryFileType(extension, mimeType));
    }

    /** @return the type with the id, or null */
    public static RepositoryFileType matchRepositoryFileType(int id)
    {
        return TYPES.get(id);
    }

    /** @return the type with the mime type, ignoring case, or null */
    public static RepositoryFileType getRepositoryFileType(String baseMimeType)
    {
        for (RepositoryFileType type : TYPES.values())
        {
            if (type.getMimeType().equalsIgnoreCase(baseMimeType))
                return type;
        }
        return null;
    }
}
