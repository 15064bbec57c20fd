package com.accenture.amos.android.mdmclient.web.xml.parser.response;

/**
 * Contains push 2 NE responses
 *
 *
 */
public class PushNEWSResponse extends WSResponse {
    /**
     * Null until set. The result code and description are inherited from WSResponse.
     */
    private NEResponse neResponse;

    /**
     * @return the neResponse
     */
    public NEResponse getNeResponse() {
        return neResponse;
    }

    /**
     * @param neResponse the neResponse to set
     */
    public void setNeResponse(NEResponse neResponse) {
        this.neResponse = neResponse;
    }

}
