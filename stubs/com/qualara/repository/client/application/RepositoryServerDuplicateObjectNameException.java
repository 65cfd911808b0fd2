// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** The name is taken. */
public class RepositoryServerDuplicateObjectNameException extends RepositoryServerException
{
    /** @param message what happened */
    public RepositoryServerDuplicateObjectNameException(String message)
    {
        super(message);
    }
}
