// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** A request to the repository server failed. */
public class RepositoryServerException extends Exception
{
    /** @param message what happened */
    public RepositoryServerException(String message)
    {
        super(message);
    }
}
