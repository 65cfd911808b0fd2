// Stand-in for the maker's temp-file helper, which can't be had (see README).
package com.qualara.uitools.util;

import java.io.File;
import java.io.IOException;

/** File helpers. */
public class PASWFileUtil
{
    /** @return a new empty file with a new name in the directory */
    public static File createTempFile(String prefix, String suffix, File directory) throws IOException
    {
        return File.createTempFile(prefix, suffix, directory);
    }
}
