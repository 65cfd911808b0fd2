// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository;

import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.ResourceSpecifier;

import java.rmi.RemoteException;

/**
 * The web-service side of a repository server. Its resources are copies: a change reaches the
 * server only through updateResource.
 */
public interface ContentRepository
{
    /**
     * @param spec names the object
     * @return one specifier per version of the object
     */
    ResourceSpecifier[] getAllVersions(IdentificationSpecifier spec) throws RemoteException;

    /**
     * Stores the expiration date of the resource on the version with the resource's marker.
     * @param spec names the object
     * @param resource one of the specifiers from getAllVersions
     */
    void updateResource(IdentificationSpecifier spec, ResourceSpecifier resource) throws RemoteException;
}
