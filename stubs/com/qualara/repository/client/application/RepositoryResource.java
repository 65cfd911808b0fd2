// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** A folder or file object of the server, named by its path. */
public abstract class RepositoryResource
{
    final String path;
    private RepositoryObjectPermissions permissions;

    RepositoryResource(String path, RepositoryObjectPermissions permissions)
    {
        this.path = path;
        this.permissions = permissions.copy();
    }

    /** @return a copy of the permissions, which changes nothing until setObjectPermissions stores it */
    public RepositoryObjectPermissions getObjectPermissions()
    {
        return permissions.copy();
    }

    /** @param permissions the permissions to store */
    public void setObjectPermissions(RepositoryObjectPermissions permissions)
    {
        this.permissions = permissions.copy();
    }
}
