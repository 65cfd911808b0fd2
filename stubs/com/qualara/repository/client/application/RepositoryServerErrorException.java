// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** The server failed. */
public class RepositoryServerErrorException extends RepositoryServerException
{
    /** @param message what happened */
    public RepositoryServerErrorException(String message)
    {
        super(message);
    }
}
