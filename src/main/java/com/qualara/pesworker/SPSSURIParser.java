package com.qualara.pesworker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is a helper class for parsing a PES uri.
 * 
 * The path is parsed with java.net.URI, while the URI fragment component
 * is handled separately. The fragment holds the PES components
 * marker, label, description and keywords.
 */
public class SPSSURIParser implements Constants
  {
    // Local fields
    private String resourceName;
    private String path;
    private String folderPath;
    private String marker;
    private String label;
    private String description = "";
    private String keywords;

    public SPSSURIParser( String path ) throws URISyntaxException {
        // step 1: From URI fragment get the PES element attributes: marker, label, description, keywords
        String fragment = null;
      
        // Runs before the '#' search so that '#' inside the path is already "%23" and only the
        // fragment keeps a raw '#'.
        path = toParserUriStr( path );
        
        int index = path.indexOf( "#" );
        
        if ( index > -1 ){
            fragment = path.substring( index );
            // Remove URI fragment if existing
            path = path.substring( 0, index );
            

            // Get the URI fragment components, each one starts with '#' and a prefix
            StringTokenizer fragTok = new StringTokenizer(fragment, "#");
            while (fragTok.hasMoreTokens()) {
                String token = fragTok.nextToken();
                // MARKER
                int markerIdx = getPrefixIndex( token, "m.", "M." );
                if ( markerIdx == 0)
                    marker = token.substring(markerIdx + 2);

                // LABEL
                
                int labelIdx = getPrefixIndex( token, "l.", "L." );
                if ( labelIdx == 0)
                	label = token.substring(labelIdx + 2);

                // DESCRIPTION
                int descIdx = getPrefixIndex( token, "d.", "D." );
                if ( descIdx == 0 )
                	description = token.substring(descIdx + 2);

                // KEYWORDS     
                int keywordsIdx = getPrefixIndex( token, "k.", "K." );
                if ( keywordsIdx == 0 )
                	keywords = token.substring(keywordsIdx + 2);
            }

            // Makes description an empty string, never null, when it is absent or empty.
            description = (description != null && description.length() > 0)? description : "";
           
        } // end of fragment parsing.
        
       
        // STEP 2: Create a java.net.URI for parsing of the path
        // Replace all spaces with '%20' which is the escape sequence for a space.
        // All URI metacharacters like spaces must be escaped with a 
        // percent sign ( '%' ). The percent sign ( '%' ) itself has to be escaped as well
        // with '%25'. Otherwise a exception is thrown while parsing the URI.
        //
        // URI implementation allows Unicode (ISO 8859-1) characters ?
        // "ä" ( HTML 8 bit code &#228;, unicode hex  0x00E4 )
        // "ö" ( HTML 8 bit code &#246;, unicode hex  0x00F6 )
        // "ü" ( HTML 8 bit code &#252;, unicode hex 0x00FC )
        // "ß" ( HTML 8 bit code &#223;, unicode hex 0x00DF )
        //
        // Okay, do what the RFC standard says:
        //  The alphanumeric characters "a" through "z", "A" through "Z" 
        // and "0" through "9" remain the same.
        path = path.replaceAll( " ", "%20" );

        // toParserUriStr turned "%20" into spaces, so they are re-escaped here. Any other
        // character illegal in a URI still throws URISyntaxException.
        URI uri = new URI( path );
        
        // Extract the folderPath and the resource name from the
        // path component of the URI, ignore the scheme, UserInfo, Authority, 
        // host, port, query and fragment parts.
        //
        // uri.getPath() returns the decoded path, e.g. '%25' becomes '%'.
        //
        // Example:	_repositories/node1/uri_test/prt/PES%20Chart%20%25%2310%C3%A4%C3%B6%C3%BC%C3%9F.prt
        // is unescaped with getPath() to
        //  _repositories/node1/uri_test/prt/PES Chart %#10äöüß.prt
        this.path = uri.getPath();
        
        // parse the path 
        int idx = this.path.lastIndexOf( '/' );
        // A path without '/' leaves resourceName and folderPath null.
        if ( idx > -1 ) 
          {
            String tmp = this.path.substring( idx + 1 );
            // A trailing '/' leaves resourceName null.
            if ( tmp.length() > 0 )
              resourceName = tmp;
            
            // A path like "/x" has '/' at 0, so the folder is the root "/".
            if ( idx > 0 )
              folderPath = this.path.substring( 0, idx );
            else 
              folderPath = "/";
          }
        
      } // end constructor
    
    /**
     * Returns 0 when the token starts with lowerPrefix, or else the first position of upperPrefix, or
     * -1 when it is not found.
     */
    private int getPrefixIndex( String token, String lowerPrefix, String upperPrefix) {
        int prefixIdx = token.indexOf( lowerPrefix );
        if ( prefixIdx != 0 ){
      	prefixIdx = token.indexOf( upperPrefix );
        } 
        return prefixIdx;
    }
    
    /**
     * Prepares the path for parsing: the first '//' becomes '/',
     * '%20' becomes a space and every '#' sign in front of the PES
     * fragment is escaped as '%23'.
     * 
     * @param path The path to be converted.
     * @return The converted path.
     */
    private String toParserUriStr( final String path ) {
        String ret = path;  
        
        // change '//'  to '/'
        ret = ret.replaceFirst( "//", "/" );
        
        // Turn escaped spaces back into spaces
        ret = ret.replaceAll( "%20", " ");
          
        // # marker describes the start of the PES fragment id, 
        // but # is also a valid character in paths. Therefore the '#' signs
        // in the leading path are escaped as "%23".

        String line[] =	    splitFragment( ret );
        // Length 2 means the chosen prefix splits the path exactly once, e.g. "/a#b#m.x" gives
        // "/a#b" and "x", so the result is "/a%23b#m.x". In every other case the fragment's own
        // '#' is escaped too, and the constructor finds no fragment.
        if ( line != null && line.length == 2 ){
            // keep the fragment including its leading prefix
            ret = line[0].replaceAll("#", "%23") + ret.substring( line[0].length() );
        } else {
            // No usable fragment: escape every '#'
            ret = ret.replaceAll("#", "%23");
        }

        return ret;
    } 
      
    /** @return Returns the resourceName. */
    public String getResourceName()
    {
      return resourceName;
    }
    /** @return Returns the path. */
    public String getPath()
    {
      return path;
    }
    /** @return Returns the marker. */
    public String getMarker()
    {
      return marker;
    }
    /** @return Returns the label. */
    public String getLabel()
    {
      return label;
    }
    
    /** @return Returns the description. */
    public String getDescription()
    {
      return description;
    }
    /** @return Returns the keywords. */
    public String getKeywords()
    {
      return keywords;
    }
    /** @return Returns the folderPath. */
    public String getFolderPath()
    {
      return folderPath;
    }
    
    /**
     * Returns the path split around the fragment prefix, e.g. "/p#m.x" gives "/p" and "x", or
     * null.
     */
    public static String[] splitFragment( String path ) {
        // Split at the fragment prefix chosen by the character after the first '#' that starts
        // a prefix such as "m." or "L.", so a '#' inside the path is passed over.
        String line[] = null;
        // Without such a '#', prefixLetter is a blank that matches no prefix and line stays null.
        Matcher prefix = Pattern.compile( "#[mMlLdDkK]\\." ).matcher( path );
        char prefixLetter = prefix.find() ? path.charAt( prefix.start() + 1 ) : ' ';
        // Only the letter after '#' picks the pattern. split takes a regex in which '.' matches
        // any character, so "#Mx" also splits like "#M.".
        if ( prefixLetter == 'M' ){
            line =	path.split( "#M." );
        } else if ( prefixLetter == 'm' ){
            line =	path.split( "#m." );
        } else if ( prefixLetter == 'L' ){
            line =	path.split( "#L." );
        } else if ( prefixLetter == 'l' ){
            line =	path.split( "#l." );
        }  else if ( prefixLetter == 'd' ){
            line =	path.split( "#d." );
        } else if ( prefixLetter == 'D' ){
            line =	path.split( "#D." );
        } else if ( prefixLetter == 'k' ){
            line =	path.split( "#k." );
        }  else if ( prefixLetter == 'K' ){
            line =	path.split( "#K." );
        }
        // Stays null when no '#' is followed by one of m, l, d, k in either case and a '.'.
        return line;
    }
    
    public Vector getKeywordsAsVector(){
		Vector keywordsV = new Vector();
		if (keywords != null){
		    // Keywords are ';'-separated. Empty entries are skipped, and null keywords give an
		    // empty Vector.
		    StringTokenizer tok = new StringTokenizer(keywords, ";");
		    while (tok.hasMoreElements()){
		    	keywordsV.add(tok.nextToken());
		    }
		}
		return keywordsV;
    }
  }
