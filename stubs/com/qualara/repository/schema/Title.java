// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.schema;

/** The name of an object. */
public class Title extends MetadataBase
{
}
