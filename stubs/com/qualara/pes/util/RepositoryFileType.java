// Stand-in for the maker's file-type table, which can't be had (see README).
package com.qualara.pes.util;

/** A file type of the repository: its extension and its mime type. */
public class RepositoryFileType
{
    private final String extension;
    private final String mimeType;

    RepositoryFileType(String extension, String mimeType)
    {
        this.extension = extension;
        this.mimeType = mimeType;
    }

    /** @return the extension with its leading dot, such as ".sav" */
    public String getExtension()
    {
        return extension;
    }

    /** @return the mime type without parameters */
    public String getMimeType()
    {
        return mimeType;
    }
}
