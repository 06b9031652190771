/*
 * Mirrors changes to the Smack roster into the app. Added, updated and deleted addresses are
 * turned into smackImpl callbacks one address at a time. A presence change refreshes the matching
 * entry. The deleted, updated and presence paths then notify the service once through
 * rosterChanged; entriesAdded does not.
 */
package com.gardeto.hangyuntong.smack;

import android.util.Log;

import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

class RosterChangeListener
  implements RosterListener
{
	final SmackImpl smackImpl;
	
	RosterChangeListener(SmackImpl paramSmackImpl) {
		smackImpl=paramSmackImpl;
	}
	
  public void entriesAdded(Collection<String> addresses)
  {
    Log.i("presenceChanged", "entriesAdded(" + addresses + ")");
    Iterator localIterator = addresses.iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      // getEntry can return null here; unlike entriesUpdated, the result is passed on without a
      // check.
      RosterEntry localRosterEntry = smackImpl.roster.getEntry(str);
      smackImpl.onRosterEntryAdded(localRosterEntry);
    }
  }

  public void entriesDeleted(Collection<String> addresses)
  {
    Log.i("presenceChanged", "entriesDeleted(" + addresses + ")");
    Iterator localIterator = addresses.iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      // Each address has its row deleted from the database before onRosterEntryRemoved runs for
      // it.
      smackImpl.deleteRosterEntryFromDB(str);
      smackImpl.onRosterEntryRemoved(str);
    }
    smackImpl.service.rosterChanged();
  }

  public void entriesUpdated(Collection<String> addresses)
  {
    Log.i("presenceChanged", "entriesUpdated(" + addresses + ")");
    Iterator localIterator = addresses.iterator();
    // The loop leaves only through the return, after the last address, so rosterChanged runs once
    // for the whole batch.
    while (true)
    {
      if (!localIterator.hasNext())
      {
        smackImpl.service.rosterChanged();
        
        return;
      }
      String str = (String)localIterator.next();
      RosterEntry localRosterEntry = smackImpl.roster.getEntry(str);
      // Addresses that no longer have an entry are skipped quietly.
      if (localRosterEntry != null) {
        smackImpl.onRosterEntryUpdated(localRosterEntry);
        
      }
    }

  }

  public void presenceChanged(Presence presence)
  {
    Log.i("presenceChanged", "presenceChanged(" + presence.getFrom() + "): " + presence);
    // The sender is reduced to its bare JID, for example "alice@host/phone" to "alice@host",
    // because roster entries are keyed without a resource.
    String address = smackImpl.getBareJid(presence.getFrom());
    RosterEntry entry = smackImpl.roster.getEntry(address);
    // An unsubscribed presence does not refresh the entry, but rosterChanged below still fires.
    if ((entry != null) && (presence.getType() != Presence.Type.unsubscribed)) {
      smackImpl.onRosterEntryUpdated(entry);
    }
    smackImpl.service.rosterChanged();
  }
}
