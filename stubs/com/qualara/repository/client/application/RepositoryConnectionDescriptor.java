// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** Says which server to attach to and as whom. */
public class RepositoryConnectionDescriptor
{
    final String serverName;
    final int port;
    private final String userName;
    private byte[] ssoToken;

    /**
     * @param serverName the server's name
     * @param port the server's port
     * @param path the catalog path (the stand-in has one content per server)
     * @param password the password (the stand-in asks none)
     * @param userName the user's login name
     * @param sso whether single sign-on is used
     */
    public RepositoryConnectionDescriptor(String serverName, int port, String path, String password, String userName,
            boolean sso)
    {
        this.serverName = serverName;
        this.port = port;
        this.userName = userName;
    }

    /** @return the user's login name */
    public String getUserName()
    {
        return userName;
    }

    /** @param ssoToken the decrypted single sign-on token */
    public void setSsoToken(byte[] ssoToken)
    {
        this.ssoToken = ssoToken;
    }

    /** @return the single sign-on token */
    public byte[] getSsoToken()
    {
        return ssoToken;
    }
}
