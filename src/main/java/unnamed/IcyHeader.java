package unnamed;

/**
 * Parses the header of a Shoutcast style ICY reply.
 */
public final class IcyHeader extends MetadataBase
{
    // header keys looked for
    private String[] icyKeys = { "icy-notice1:", "icy-notice2:", "icy-name:", 
            "icy-genre:", "icy-url:", "content-type:", "icy-pub:", 
            "icy-metaint:", "icy-br:" };

    /** bitrate from the icy-br field */
    private int bitrate;
    /**
     * 0 means no interval was parsed.
     */
    public int metaInt = 0;

    public IcyHeader()
    {
        super(3);
    }

    /**
     * Without "ICY 200 OK" in the body, the header stays empty. For each key only its first
     * occurrence is used, and its value runs to the nearer of '\n' or '\r', or to the end of a
     * header cut short.
     */
    public IcyHeader(String body)
    {
        super(3);
        Log.debug("XMX51XMX" + body);

        int start = 0;
        boolean ok = body.indexOf("ICY 200 OK") != -1;

        if (!ok)
            return;

        for (int i = 0; i < icyKeys.length; i++) {
            if (body.indexOf(icyKeys[i]) != -1) {
                start = body.indexOf(icyKeys[i]) + icyKeys[i].length();
                int end;

                if (body.indexOf('\r', start) == -1 || body.indexOf('\n', start) != -1 && body.indexOf('\n', start) < body.indexOf('\r', start))
                    end = body.indexOf('\n', start);
                else
                    end = body.indexOf('\r', start);
                if (end == -1)
                    end = body.length();

                if (icyKeys[i].equals("icy-url:")) {
                    body.substring(start, end);
                }
                else if (icyKeys[i].equals("icy-br:")) {
                    // A malformed bitrate is stored as 0.
                    try {
                        bitrate = Integer.parseInt(body.substring(start, end).trim());
                    }
                    catch (Exception e) { bitrate = 0; }
                }
                else if (icyKeys[i].equals("icy-name:")) {
                    // The station name is stored as the title (TIT2) and the trimmed content type
                    // as TCON, so MetadataBase lookups find them.
                    super.entries.put("TIT2", body.substring(start, end));
                }
                else if (icyKeys[i].equals("content-type:")) {
                    super.entries.put("TCON", body.substring(start, end).trim());
                }
                else if (icyKeys[i].equals("icy-metaint:")) {
                    try {
                        metaInt = Integer.parseInt(body.substring(start, end));
                        Log.debug("XMX52XMX" + metaInt);
                    }
                    catch (Exception e) { metaInt = 0; }
                }
            }
        }
        System.out.println("IcyHeader created :" + toString());
    }
    
    /**
     * mode is ignored. Returns the title line, the bitrate line and, when present, the artist
     * line.
     */
    public String getSummary(int mode)
    {       
        StringBuffer sb = new StringBuffer();
        sb.append(getString("TIT2") + "\n");
        sb.append(bitrate + "bps\n");
        if (getString("TPE1") != null)
            sb.append(getString("TPE1") + "\n");
        
        return sb.toString();
    }
}
