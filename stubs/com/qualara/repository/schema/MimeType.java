// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.schema;

/** The whole mime type of an object, its parameters included. */
public class MimeType extends MetadataBase
{
}
