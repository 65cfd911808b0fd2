package com.qualara.pesworker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SPSSURIParserTest
{
    @Test
    public void parsesPathAndFragment() throws Exception
    {
        SPSSURIParser parser = new SPSSURIParser("//demo/sub/my data.sav#l.first#d.Some data#k.a;;b");
        assertEquals("/demo/sub", parser.getFolderPath());
        assertEquals("my data.sav", parser.getResourceName());
        assertEquals("first", parser.getLabel());
        assertEquals("Some data", parser.getDescription());
        assertArrayEquals(new Object[] {"a", "b"}, parser.getKeywordsAsVector().toArray());
        assertEquals("3", new SPSSURIParser("//demo/x.sav#M.3").getMarker());
    }

    @Test
    public void hashWithoutFragmentStaysInName() throws Exception
    {
        SPSSURIParser parser = new SPSSURIParser("//demo/a#b.sav");
        assertEquals("a#b.sav", parser.getResourceName());
        assertNull(parser.getLabel());
        assertNull(SPSSURIParser.splitFragment("/demo/a#b.sav"));
    }
}
