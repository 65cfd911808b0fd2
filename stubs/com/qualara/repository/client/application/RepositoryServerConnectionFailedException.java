// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** The connection to the server failed. */
public class RepositoryServerConnectionFailedException extends RepositoryServerException
{
    /** @param message what happened */
    public RepositoryServerConnectionFailedException(String message)
    {
        super(message);
    }
}
