/*
 * Checks how SPSSURIParser splits a "//folder/name#x.value…" string into folder path, resource
 * name and fragment values such as label, description, keywords and marker.
 */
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
        // The space in the name is kept, and the empty entry between ";;" is expected to be
        // dropped from the keywords.
        SPSSURIParser parser = new SPSSURIParser("//demo/sub/my data.sav#l.first#d.Some data#k.a;;b");
        assertEquals("/demo/sub", parser.getFolderPath());
        assertEquals("my data.sav", parser.getResourceName());
        assertEquals("first", parser.getLabel());
        assertEquals("Some data", parser.getDescription());
        assertArrayEquals(new Object[] {"a", "b"}, parser.getKeywordsAsVector().toArray());
        assertEquals("3", new SPSSURIParser("//demo/x.sav#M.3").getMarker());
        // The upper-case prefixes M. and D. are accepted, and dots after the prefix stay in the
        // value.
        assertEquals("Sold.Q1", new SPSSURIParser("//demo/x.sav#D.Sold.Q1").getDescription());
    }

    @Test
    public void hashWithoutFragmentStaysInName() throws Exception
    {
        // A '#' not followed by a known prefix stays in the resource name, and splitFragment
        // returns null when no fragment is found.
        SPSSURIParser parser = new SPSSURIParser("//demo/a#b.sav");
        assertEquals("a#b.sav", parser.getResourceName());
        assertNull(parser.getLabel());
        assertNull(SPSSURIParser.splitFragment("/demo/a#b.sav"));
        // Only the later "#l." starts the fragment, so "a#1.sav" is kept whole as the name.
        parser = new SPSSURIParser("//demo/a#1.sav#l.first");
        assertEquals("a#1.sav", parser.getResourceName());
        assertEquals("first", parser.getLabel());
    }
}
