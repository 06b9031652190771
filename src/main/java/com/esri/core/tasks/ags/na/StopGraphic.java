/*
 * Wraps a graphic for a routing stop and keeps its stop properties as entries in the inherited
 * attributes map, under fixed keys such as Name and Sequence. Getters read those entries and fall
 * back to 0 for missing numbers. Setters store only meaningful values and remove the key
 * otherwise.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.Graphic;

import java.util.Map;

@Deprecated
public class StopGraphic
  extends Graphic
{
  private static final long serialVersionUID = 1L;
  
  public StopGraphic(Geometry geometry)
  {
    super(geometry, null);
  }
  
  public StopGraphic(Geometry geometry, Map<String, Object> attributes)
  {
    super(geometry, null, attributes);
  }
  
  public StopGraphic(Graphic graphic)
  {
    // A null graphic yields a stop with null geometry and null attributes.
    this(graphic == null ? null : graphic.getGeometry(), graphic != null ? graphic.getAttributes() : null);
  }
  
  public String getName()
  {
    return (String)this.attributes.get("Name");
  }
  
  public String getRouteName()
  {
    return (String)this.attributes.get("RouteName");
  }
  
  public int getSequence()
  {
    // The cast throws ClassCastException if the entry holds a value of another type, such as a
    // Long.
    Integer sequence = (Integer)this.attributes.get("Sequence");
    return sequence == null ? 0 : sequence.intValue();
  }
  
  public long getTimeWindowEnd()
  {
    Long timeWindowEnd = (Long)this.attributes.get("TimeWindowEnd");
    return timeWindowEnd == null ? 0L : timeWindowEnd.longValue();
  }
  
  public long getTimeWindowStart()
  {
    Long timeWindowStart = (Long)this.attributes.get("TimeWindowStart");
    return timeWindowStart == null ? 0L : timeWindowStart.longValue();
  }
  
  public void setName(String name)
  {
    // A null or empty name removes the key instead of storing an empty string.
    if ((name == null) || (name.length() <= 0))
    {
      if (this.attributes.containsKey("Name")) {
        this.attributes.remove("Name");
      }
      return;
    }
    this.attributes.put("Name", name);
  }
  
  public void setRouteName(String routeName)
  {
    if ((routeName == null) || (routeName.length() <= 0))
    {
      if (this.attributes.containsKey("RouteName")) {
        this.attributes.remove("RouteName");
      }
      return;
    }
    this.attributes.put("RouteName", routeName);
  }
  
  public void setSequence(int sequence)
  {
    // Zero or negative values remove the key. So setSequence(0) followed by getSequence() returns
    // 0 from the missing entry, not from a stored value.
    if (sequence > 0)
    {
      this.attributes.put("Sequence", Integer.valueOf(sequence));
      return;
    }
    if (this.attributes.containsKey("Sequence")) {
      this.attributes.remove("Sequence");
    }
  }
  
  public void setTimeWindowEnd(long timeWindowEnd)
  {
    // Same rule as for sequence: only positive times are stored, and getTimeWindowEnd then reports
    // 0 for a cleared window.
    if (timeWindowEnd > 0L)
    {
      this.attributes.put("TimeWindowEnd", Long.valueOf(timeWindowEnd));
      return;
    }
    if (this.attributes.containsKey("TimeWindowEnd")) {
      this.attributes.remove("TimeWindowEnd");
    }
  }
  
  public void setTimeWindowStart(long timeWindowStart)
  {
    if (timeWindowStart > 0L)
    {
      this.attributes.put("TimeWindowStart", Long.valueOf(timeWindowStart));
      return;
    }
    if (this.attributes.containsKey("TimeWindowStart")) {
      this.attributes.remove("TimeWindowStart");
    }
  }
}
