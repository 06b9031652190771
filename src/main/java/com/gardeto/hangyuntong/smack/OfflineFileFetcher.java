/*
 * Asks the server for the offline files waiting for the logged-in user, and starts one
 * OfflineFileDownloader thread for each unseen, non-blacklisted entry. Each seen file ID is added
 * to impl.fetchedOfflineFileIds, so IDs already in that string are skipped on later fetches.
 * Network or parse errors are logged and end the fetch.
 */
package com.gardeto.hangyuntong.smack;

import android.util.Log;

import com.gardeto.hangyuntong.utils.Utils;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class OfflineFileFetcher extends Thread {
    final SmackImpl impl;

    OfflineFileFetcher(SmackImpl impl) {
        this.impl = impl;
    }

    @Override
    public void run() {
        // The request is keyed by the connection's current user JID, which is set once logged in.
        String jid = impl.connection.getUser();
        String defaultUrl = "http://<IP>/PhonePage/Utils/GetInfo.aspx"
                .replace("<IP>", Utils.serverIP);
        String url = defaultUrl + "?rq=gof&jid=" + jid;
        try {
            String sResponse = Utils.getHTTPResp(url);
            if (sResponse.length() > 0) {
                String offLineDownloadUrl = "http://<IP>/PhonePage/offlinefiles/"
                        .replace("<IP>", Utils.serverIP);
                String offlineDelUrl = "http://<IP>/PhonePage/Utils/ChatOfflineFile.aspx"
                        .replace("<IP>", Utils.serverIP);

                Document responseXml = Utils.loadXMLString(sResponse);
                // Each /R/I element describes one file: G is its ID, F the sender, N the file name
                // and T the time text.
                String sXPathExpQuery = "/R/I";
                XPathExpression xPathExp = Utils.xpath
                        .compile(sXPathExpQuery);
                NodeList ints = (NodeList) xPathExp.evaluate(responseXml,
                        XPathConstants.NODESET);
                int iNum = ints.getLength();
                for (int i = 0; i < iNum; i++) {
                    Node item = ints.item(i);
                    String gid = Utils.getSubNodeValue(item, "G");
                    String fname = Utils.getSubNodeValue(item, "F");
                    String fileName = Utils.getSubNodeValue(item, "N");
                    String timeStamp = Utils.getSubNodeValue(item, "T");

                    // fetchedOfflineFileIds is a comma-delimited list, and the ID is searched with
                    // commas on both sides. E.g. ',17,' matches inside ',12,17,', and appending
                    // '17,' keeps the trailing comma for the next check.
                    if (impl.fetchedOfflineFileIds.indexOf("," + gid + ",") == -1) {
                        impl.fetchedOfflineFileIds = impl.fetchedOfflineFileIds + gid + ",";
                        // Files from blacklisted senders are marked as seen but not downloaded.
                        if (!impl.inBlackList(fname)) {
                            // All downloaders share the same download and acknowledgement base
                            // URLs.
                            new OfflineFileDownloader(this, fileName, offLineDownloadUrl, fname, timeStamp, offlineDelUrl,
                                    gid).start();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }
}
