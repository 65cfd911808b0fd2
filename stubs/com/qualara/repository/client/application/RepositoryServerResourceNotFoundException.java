// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** A folder, object or version is not there. */
public class RepositoryServerResourceNotFoundException extends RepositoryServerException
{
    /** @param message what happened */
    public RepositoryServerResourceNotFoundException(String message)
    {
        super(message);
    }
}
