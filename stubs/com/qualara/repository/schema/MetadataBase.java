// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.schema;

/** A piece of metadata that a content request can select and the server fills in. */
public abstract class MetadataBase
{
    private String value;

    /** @return the value the server filled in */
    public String getValue()
    {
        return value;
    }

    /** @param value the value */
    public void setValue(String value)
    {
        this.value = value;
    }
}
