// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** The object is locked, or not locked, already. */
public class RepositoryServerLockException extends RepositoryServerException
{
    /** @param message what happened */
    public RepositoryServerLockException(String message)
    {
        super(message);
    }
}
