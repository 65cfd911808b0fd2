// Stand-in for the repository server's client library, which can't be had (see README).
package com.qualara.repository.schema;

import java.util.ArrayList;
import java.util.List;

/** The metadata that a content request asks the server for. */
public class SelectedMetadata
{
    private final List<MetadataBase> metadataBases = new ArrayList<MetadataBase>();

    /** @param metadataBase a Title or MimeType to fill in */
    public void addMetadataBase(MetadataBase metadataBase)
    {
        metadataBases.add(metadataBase);
    }

    /** @return the metadata asked for */
    public List<MetadataBase> getMetadataBases()
    {
        return metadataBases;
    }
}
