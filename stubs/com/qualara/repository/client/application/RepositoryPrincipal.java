// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** A user or a group of the server. */
public class RepositoryPrincipal
{
    private final String displayName;
    final boolean user;

    RepositoryPrincipal(String displayName, boolean user)
    {
        this.displayName = displayName;
        this.user = user;
    }

    /** @return the principal's name */
    public String getDisplayName()
    {
        return displayName;
    }
}
