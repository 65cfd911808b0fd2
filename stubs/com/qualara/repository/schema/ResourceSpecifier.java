// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.schema;

/** Names one resource, a version of an object, on the web-service side. */
public class ResourceSpecifier
{
    private final File resource;

    /** @param resource the resource */
    public ResourceSpecifier(File resource)
    {
        this.resource = resource;
    }

    /** @return the resource */
    public File getResource()
    {
        return resource;
    }
}
