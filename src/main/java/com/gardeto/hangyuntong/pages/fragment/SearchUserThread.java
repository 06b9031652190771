/*
 * Background user search. It builds the list of names to look up and asks the host to search them.
 * It then stores any results on the fragment and sends message 1 to the fragment's handler.
 */
package com.gardeto.hangyuntong.pages.fragment;

import com.gardeto.hangyuntong.object.UserObj;
import com.gardeto.hangyuntong.utils.Utils;

class SearchUserThread extends Thread {
    private final String searchText;
    final AddRosterItemFragment outerFragment;

    SearchUserThread(AddRosterItemFragment parent, String text) {
    	outerFragment = parent;
        searchText = text;
    }

    @Override
    public void run() {
        String[] searchArray;
        // Text that Utils recognises as a phone number is first turned into a list of user names
        // via the server. Any other text is searched as a single name.
        if (Utils.isPhoneNum(searchText)) {
            searchArray = Utils.GetUserNameListByPhoneNum(searchText,
                    Utils.serverIP);
        } else {
            searchArray = new String[1];
            searchArray[0] = searchText;
        }
        final UserObj[] searchResult = outerFragment.host.searchUser(searchArray);
        if (searchResult != null)
            outerFragment.setSearchResult(searchResult);
        // The message is sent even when the search returned null, so the handler hears that the
        // search ended whether or not results came back.
        outerFragment.handler.sendEmptyMessage(1);
    }
}
