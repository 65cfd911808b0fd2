// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.schema;

/** Names an object on the web-service side by its path. */
public class IdentificationSpecifier
{
    private final String path;

    /** @param path the object's path */
    public IdentificationSpecifier(String path)
    {
        this.path = path;
    }

    /** @return the object's path */
    public String getPath()
    {
        return path;
    }
}
