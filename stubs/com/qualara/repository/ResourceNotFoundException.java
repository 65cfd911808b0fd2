// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository;

/** A resource of the web-service side is not there. */
public class ResourceNotFoundException extends Exception
{
    /** @param message what is not there */
    public ResourceNotFoundException(String message)
    {
        super(message);
    }
}
