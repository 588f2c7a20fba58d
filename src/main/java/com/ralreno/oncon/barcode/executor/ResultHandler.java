/*
 * Wraps a ZXing ParsedResult and exposes its type and its display text with carriage returns
 * removed, so "\r\n" line breaks become "\n".
 */
package com.ralreno.oncon.barcode.executor;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public class ResultHandler {
    private ParsedResult result;

    public ResultHandler(ParsedResult result) {
        this.result = result;
    }

    public CharSequence getDisplayContents() {
        return result.getDisplayResult().replace("\r", "");
    }


    public final ParsedResultType getType() {
		return result.getType();
	}

}
