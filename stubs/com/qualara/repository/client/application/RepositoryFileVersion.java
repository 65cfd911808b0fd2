// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.client.application;

import com.qualara.repository.schema.ExpirationDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One version of a file object: its marker, labels, bytes and expiry. */
public class RepositoryFileVersion
{
    private final RepositoryFileObject fileObject;
    private final String marker;
    final byte[] content;
    private List<String> labels = new ArrayList<String>();
    ExpirationDate expirationDate;

    RepositoryFileVersion(RepositoryFileObject fileObject, String marker, byte[] content)
    {
        this.fileObject = fileObject;
        this.marker = marker;
        this.content = content;
    }

    /** @return the object this is a version of */
    public RepositoryFileObject getFileObject()
    {
        return fileObject;
    }

    /** @return the marker */
    public String getVersion()
    {
        return marker;
    }

    /** @return the labels */
    public List<String> getLabels()
    {
        return labels;
    }

    /**
     * Gives this version these labels and takes each off the object's other versions, so that a
     * label names one version.
     * @param labels the labels
     */
    public void setLabels(String[] labels)
    {
        List<String> given = Arrays.asList(labels);
        for (RepositoryFileVersion version : fileObject.versions)
            version.labels.removeAll(given);
        this.labels = new ArrayList<String>(given);
    }

    /** @return the expiration date, or null where none was set */
    public ExpirationDate getExpirationDate()
    {
        return expirationDate;
    }
}
