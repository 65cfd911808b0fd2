// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

/** A topic of the server, named by its full path. */
public class DefaultTopic
{
    private final String fullPathName;

    DefaultTopic(String fullPathName)
    {
        this.fullPathName = fullPathName;
    }

    /** @return the topic's path segments, separated by '/' */
    public String getFullPathName()
    {
        return fullPathName;
    }
}
