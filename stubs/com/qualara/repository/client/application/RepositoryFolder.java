// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** A folder of the server. */
public class RepositoryFolder extends RepositoryResource
{
    RepositoryFolder(String path, RepositoryObjectPermissions permissions)
    {
        super(path, permissions);
    }
}
