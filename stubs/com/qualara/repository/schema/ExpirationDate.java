// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.schema;

import java.util.Date;

/** When a version expires; one with no value never does. */
public class ExpirationDate
{
    private Date value;

    /** @return the date, or null for never */
    public Date getValue()
    {
        return value;
    }

    /** @param value the date */
    public void setValue(Date value)
    {
        this.value = value;
    }
}
