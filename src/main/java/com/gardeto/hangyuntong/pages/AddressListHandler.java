/*
 * Runs on the main thread when a message arrives and rebuilds the activity's contact list from two
 * sources: server records held in resultArray, then phone contacts in contactNumbers and
 * contactNames. Server ids seen are collected so phone numbers already known to the server are
 * skipped. The merged list is then bound to contactListView through a new AdressListAdapter, and
 * the progress dialog is closed.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

import com.gardeto.hangyuntong.adapter.AdressListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class AddressListHandler extends Handler
{ 
				final AdressListctivity activity;

				AddressListHandler(AdressListctivity listActivity)
				{
					activity = listActivity;
				}

				@Override
				public void handleMessage(Message msg) 
				{
					// Only message code 1 triggers the rebuild; any other code passes straight to
					// the base handler.
					if (msg.what == 1) 
					{
						activity.selectedContacts = new ArrayList<Map<String, String>>();
						// Holds every server id wrapped in commas, e.g. ",138001,138002,", so a
						// lookup for ",138001," cannot match part of a longer id.
						String existedSelectedContacts = ",";
						if (activity.resultArray.length > 0)
						{
							for (int i = 0; i < activity.resultArray.length; i++)
							{
								String[] temp = activity.resultArray[i].split(",");
								if(temp.length == 4)
								{
									// Ids are recorded whatever the fourth field is, so a number
									// whose flag is not "0" is left out of the list and is also
									// kept out of the phone section.
									existedSelectedContacts += temp[0] + ",";
									if("0".equals(temp[3]))
									{
										Map<String, String> contactMap = new HashMap<String, String>();
										contactMap.put("id",temp[0]);
										contactMap.put("username",temp[1]);
										contactMap.put("name",temp[2]);
										contactMap.put("type", "1");
										contactMap.put("pname", activity.findContactName(temp[0]));
										activity.selectedContacts.add(contactMap);
									}
								}
							}
						}
							
						if(activity.contactNumbers.size() > 0)
						{
							for (int i = 0; i < activity.contactNumbers.size(); i ++) 
							{
								// Strips "+86" and spaces before the lookup: "+86 138001" becomes
								// "138001", matches ",138001," and is skipped; the unstripped
								// number is still what gets stored as the id.
								if(existedSelectedContacts.indexOf("," + activity.contactNumbers.get(i).replace("+86", "").replace(" ", "") + ",") == -1)
								{
									Map<String, String> contactMap = new HashMap<String, String>();
									contactMap.put("id", activity.contactNumbers.get(i));
									// contactNames must line up index for index with
									// contactNumbers.
									contactMap.put("name", activity.contactNames.get(i));
									contactMap.put("type", "0");
									activity.selectedContacts.add(contactMap);
								}
							}
						}
							
						AdressListAdapter contactsAdapter = new AdressListAdapter(activity, activity.selectedContacts);
						activity.contactListView.setAdapter(contactsAdapter);
						activity.progressDialog.dismiss();
					}
					super.handleMessage(msg);
				}
}
