// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.schema;

/** One version of a file object as the server hands it out: a copy. */
public class File
{
    private final Version version;
    private Title title;
    private MimeType mimeType;
    private ExpirationDate expirationDate;

    /** @param version the version this resource describes */
    public File(Version version)
    {
        this.version = version;
    }

    /** @return the version */
    public Version getVersion()
    {
        return version;
    }

    /** @return the title, where it was selected */
    public Title getTitle()
    {
        return title;
    }

    /** @param title the title */
    public void setTitle(Title title)
    {
        this.title = title;
    }

    /** @return the mime type, where it was selected */
    public MimeType getMimeType()
    {
        return mimeType;
    }

    /** @param mimeType the mime type */
    public void setMimeType(MimeType mimeType)
    {
        this.mimeType = mimeType;
    }

    /** @return the expiration date, or null */
    public ExpirationDate getExpirationDate()
    {
        return expirationDate;
    }

    /** @param expirationDate the expiration date */
    public void setExpirationDate(ExpirationDate expirationDate)
    {
        this.expirationDate = expirationDate;
    }
}
