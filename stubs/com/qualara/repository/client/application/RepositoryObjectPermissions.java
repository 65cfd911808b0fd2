// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The owner of a folder or object and the read, write, delete and modify-permissions flags of its principals. */
public class RepositoryObjectPermissions
{
    private RepositoryPrincipal owner;
    private final Map<RepositoryPrincipal, boolean[]> entries = new LinkedHashMap<RepositoryPrincipal, boolean[]>();

    RepositoryObjectPermissions copy()
    {
        RepositoryObjectPermissions copy = new RepositoryObjectPermissions();
        copy.owner = owner;
        for (Map.Entry<RepositoryPrincipal, boolean[]> entry : entries.entrySet())
            copy.entries.put(entry.getKey(), entry.getValue().clone());
        return copy;
    }

    /** @return the principals that have an entry */
    public Iterator<RepositoryPrincipal> principalIterator()
    {
        return entries.keySet().iterator();
    }

    /**
     * @param principal the principal whose entry goes
     * @return the permissions to keep
     */
    public RepositoryObjectPermissions removePrincipal(RepositoryPrincipal principal)
    {
        entries.remove(principal);
        return this;
    }

    /**
     * @param principal the principal to grant the flags to
     * @return the permissions to keep
     */
    public RepositoryObjectPermissions addPrincipal(RepositoryPrincipal principal, boolean read, boolean write,
            boolean delete, boolean modifyPermissions)
    {
        entries.put(principal, new boolean[] {read, write, delete, modifyPermissions});
        return this;
    }

    /** @param owner the owner, or null for none */
    public void setOwner(RepositoryPrincipal owner)
    {
        this.owner = owner;
    }

    /** @return the owner, or null */
    public RepositoryPrincipal getOwner()
    {
        return owner;
    }

    /** @return read, write, delete and modify-permissions of the principal, or null where it has no entry */
    public boolean[] getFlags(RepositoryPrincipal principal)
    {
        return entries.get(principal);
    }
}
