/*
 * Reads release information into a VersionInfoTO and returns null for a null object. All keys are
 * optional, so a partial record yields 0 for numbers and empty strings for text.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.model.VersionInfoTO;
import com.zypk.BaseJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoTOParser extends BaseJsonParser<VersionInfoTO> {

    @Override
    public String getDataType() {
        return VersionInfoTO.class.getSimpleName();
    }

    @Override
    public VersionInfoTO parseObject( JSONObject obj )
            throws JSONException {
        VersionInfoTO to = null;
        if ( obj != null ) {
            to = new VersionInfoTO();
            to.setCreatedDate( obj.optString( "createdDate" ) );
            to.setMemo( obj.optString( "memo" ) );
            // The server's num and name keys map to versionCode and versionName, and
            // miniNumSupport is copied as is.
            to.setVersionCode( obj.optInt( "num" ) );
            to.setMiniNumSupport( obj.optInt( "miniNumSupport" ) );
            to.setVersionName( obj.optString( "name" ) );
            to.setDownloadLink( obj.optString( "downloadLink" ) );
        }
        return to;
    }
}
