// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** The user may not do this. */
public class RepositoryServerResourceAuthorizationException extends RepositoryServerException
{
    /** @param message what happened */
    public RepositoryServerResourceAuthorizationException(String message)
    {
        super(message);
    }
}
