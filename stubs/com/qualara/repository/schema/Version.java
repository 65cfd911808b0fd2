// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.schema;

/** The version of a resource. */
public class Version
{
    private final String marker;

    /** @param marker the version's marker */
    public Version(String marker)
    {
        this.marker = marker;
    }

    /** @return the marker, unique within its object */
    public String getMarker()
    {
        return marker;
    }
}
