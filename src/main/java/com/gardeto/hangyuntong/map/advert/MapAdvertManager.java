/*
 * Shows advert points on their own map graphics layer and runs nearby searches around a point the
 * user long-presses. onLongPress (or onSearchCenter) records the query point, zooms in when
 * needed, draws one location marker and opens the filter dialog; the dialog's checkboxes must
 * exist before fetchArroundAdverts reads them. startSearch resets state and starts a query thread;
 * each page fetched from the web service goes through parseAdvertJson into advIdObjectMap (by
 * advert id) and alMAOList (sorted by distance). DrawAllAdv adds an icon and a text label per
 * advert and records both graphic ids in graphicIdAdvIdMap, so GetGraphicsFromLayer can resolve a
 * tap on either back to its advert. These three collections are cleared together when a search
 * starts or the result view closes.
 */
package com.gardeto.hangyuntong.map.advert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.gpsdata.GPSShipDataParser;
import com.gardeto.hangyuntong.pages.MapActivity;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds shared state between the map activity, the filter dialog, the result view and the
 * background query threads, which all receive this instance.
 */
public class MapAdvertManager
{
	// 查询结果界面
    SearchArroundResult searchResult = null;
	
	/**
	 * These values equal the positions of the phone line (2) and the website line (3) in the array
	 * built by buildAdvInfoLines.
	 */
	private final int ACTION_DIAL = 2;
	private final int ACTION_OPEN_URL = 3;
	
	/**
	 * Type codes are used as keys in adTypeIconMap and sent to the server by getAdvTypeFilter;
	 * F_TYPE_SHIP (4) has no icon entry, so it falls back to the default icon.
	 */
	public final int F_TYPE_DEFAULT = 0; // 默认的广告类型
	public final int F_TYPE_JYZ = 1; // 加油站
	public final int F_TYPE_XLC = 2; // 修理厂
	public final int F_TYPE_HSJG = 3;
	public final int F_TYPE_SHIP = 4;// 船舶
	public final int F_TYPE_WRJSDW = 5;
	public final int F_TYPE_XCDW = 6; // 洗舱单位
	public final int F_TYPE_CBDLGS = 7; // 船舶代理公司
	
	private GraphicsLayer advLayer = null;
	
	MapActivity mapActivity = null;
	
	/**
	 * Advert type code (autoboxed Integer) to marker drawable, filled once in the constructor.
	 */
	private HashMap adTypeIconMap = new HashMap();	
	
    /**
     * Advert id to MapAdvertObj; a later record with the same id replaces the earlier one.
     */
    public HashMap advIdObjectMap = new HashMap();
	/**
	 * Same objects in a list, resorted by distance after every parsed page; it is not deduplicated
	 * by id.
	 */
	public ArrayList alMAOList = new ArrayList();
	public MapAdvertObj currMAO = null;
    /**
     * Graphic id to advert id, with two entries per drawn advert: one for the icon and one for the
     * label.
     */
    private HashMap graphicIdAdvIdMap = new HashMap();
    /**
     * Query centre in map coordinates, taken from toMapPoint; its X and Y are sent as dCenterLon
     * and dCenterLat.
     */
    public Point lpPointLonLat = null;
    /**
     * Map point a quarter screen height below the pressed point, used only to recentre the map.
     */
    private Point offsetPoint = null;
    
    /**
     * Search radius, sent as fRange and to the ship query; the default equals rangeOptions[0].
     */
    double searchRange = 0.01;
    double[] rangeOptions = { 0.01, 0.02, 0.05, 0.08, 0.1 };    
    /**
     * Page requested from the server: reset to 1 by startSearch and incremented by
     * SearchArroundNext.
     */
    int pageNo = 1;
    /**
     * Sent as iCount, so each request asks for at most 10 adverts.
     */
    private final int PAGE_SIZE = 10;
    
    // 长按点获取到拟查询位置后的等待提示对话框
    private ProgressDialog progressDialog = null;
    
    // 附近查询完成后发送消息的类型
    public final int MT_FINISH_SEARCH_ARROUND = 1;
    public final int MT_FINISH_SEARCH_ARROUND_NO = 2;
    public final int MT_FINISH_SEARCH_ARROUND_MORE = 3;
    public final int MT_FINISH_SEARCH_ARROUND_NO_MORE = 4;
    
    public final int MT_FINISH_SEARCH_SHIP = 5;

    /**
     * Graphic id of the single location marker on advLayer, or -1 when none is drawn.
     */
    public int iCurrPointID = -1;
    /**
     * Built once by showFilterDialog and reused, so checkbox states persist between searches.
     */
    private AlertDialog filterDialog = null;
    /**
     * Trimmed ship query result from GetArroundShip; an empty string means no data.
     */
    private String shipInfo = "";

    /**
     * These stay null until showFilterDialog inflates its layout.
     */
    CheckBox hsjgCheckBox = null;
    CheckBox shipCheckBox = null;
    CheckBox jyzCheckBox = null;
    CheckBox xlcCheckBox = null;
    CheckBox wrjsdwCheckBox = null;
    CheckBox xcdwCheckBox = null;
    CheckBox cbdlgsCheckBox = null;
    CheckBox allCheckBox = null;
    private Spinner rangeSpinner = null;
    
    int selectedRangeIndex = 0;
    
	/**
	 * mapActivity.mMapView must already exist, because the layer is added to it here.
	 */
	public MapAdvertManager(MapActivity activity)
    {
		mapActivity = activity;
		advLayer = new GraphicsLayer();
		// The layer is hidden whenever the map is zoomed out beyond C_SCALE_SHOW_SHIP.
		advLayer.setMinScale(mapActivity.C_SCALE_SHOW_SHIP);
		mapActivity.mMapView.addLayer(advLayer);

		adTypeIconMap.put(F_TYPE_DEFAULT,
                mapActivity.getResources().getDrawable(R.drawable.ga));
        adTypeIconMap.put(F_TYPE_JYZ,
                mapActivity.getResources().getDrawable(R.drawable.gb));
        adTypeIconMap.put(F_TYPE_XLC,
                mapActivity.getResources().getDrawable(R.drawable.ge));
        adTypeIconMap.put(F_TYPE_HSJG,
                mapActivity.getResources().getDrawable(R.drawable.gc));
        adTypeIconMap.put(F_TYPE_WRJSDW,
                mapActivity.getResources().getDrawable(R.drawable.gd));
        adTypeIconMap.put(F_TYPE_XCDW,
                mapActivity.getResources().getDrawable(R.drawable.gf));
        adTypeIconMap.put(F_TYPE_CBDLGS,
                mapActivity.getResources().getDrawable(R.drawable.g9));        

        // 当前选择点的图标
         currPointIcon = mapActivity.getResources().getDrawable(
                R.drawable.ic_location);
         // Created last, after the icons are loaded.
         searchResult = new SearchArroundResult(activity, this);         
    }
    
    /**
     * Renders an advert name into a transparent bitmap to use as a label symbol. Font size follows
     * phoneheight: above 1300 gives 50, above 900 gives 27, otherwise 15; for example, 1000 gives
     * 27. The bitmap is the measured text width plus 10 pixels wide and 80 pixels high, with the
     * text centred horizontally on a baseline at y = 50.
     */
    private Drawable createTextDrawable(String advName)
	{
    	int fontsize = mapActivity.phoneheight > 1300  ? 50 : mapActivity.phoneheight > 900 ? 27 : 15;
    	Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(fontsize);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		int iHalfWidth = (int)paint.measureText(advName)+10;
		
		Bitmap bmpNew = Bitmap.createBitmap(iHalfWidth, 80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpNew);
		// Fully transparent fill, so only the text covers the map.
		canvas.drawColor(Color.parseColor("#00000000"));
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawText(advName, iHalfWidth/2, 50, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return new BitmapDrawable(bmpNew); 
	}
    /**
     * 显示附近船舶列表界面
     */
    final void showShipResult()
    {
        // A failed or empty ship query produces only a toast; the list view is not opened.
        if (shipInfo.isEmpty())
            Utils.showToastShort(mapActivity, "未查询到数据!");
        else
        {
        	searchResult.ShowArroundShip(shipInfo);
        }
    }

    void showAdvList(int position)
    {
        if (advIdObjectMap.isEmpty())
            Utils.showToastShort(mapActivity, "未查询到数据!");
        else
        {
            // Draws adverts not yet on the layer before opening the list at the given position.
            DrawAllAdv();
            searchResult.ShowList(position);
        }
    }    

    private void drawAdvPoint(MapAdvertObj obj)
    {
        // Advert coordinates are longitude and latitude, projected into the map's spatial
        // reference before drawing.
        Point pMap = GeometryEngine.project(obj.getLon(), obj.getLat(),
        		mapActivity.mMapView.getSpatialReference());
        PictureMarkerSymbol pictureMarkerSymbol =
                new PictureMarkerSymbol(getAdIcon(obj));
        Graphic graphic = new Graphic(pMap, pictureMarkerSymbol);

        int iID = advLayer.addGraphic(graphic);

        // The label is added only when the icon was added. Both graphic ids map to the same advert
        // id, so tapping either one finds the advert.
        if (iID != -1)
        {
            PictureMarkerSymbol tSymble =
                    new PictureMarkerSymbol(createTextDrawable(obj
                            .getAdName()));
            Graphic tGraphic = new Graphic(pMap, tSymble);
            int iTextID = advLayer.addGraphic(tGraphic);

            graphicIdAdvIdMap.put(iID, obj.getId());
            graphicIdAdvIdMap.put(iTextID, obj.getId());
        }
    }

	/**
	 * Appends each JSON array element to advIdObjectMap and alMAOList and returns the array
	 * length. A missing key throws partway through the loop: objects parsed before it are kept,
	 * and the length is still returned.
	 */
	private int parseAdvertJson(String jsonStr)
    {
        int count = 0;

		try
        {
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray == null)
                return 0;

            count = jsonArray.length();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    if (jsonObj == null)
                        continue;

                    MapAdvertObj obj = new MapAdvertObj();
                    obj.setId(jsonObj.getInt("ID"));
                    obj.setAdName(jsonObj.getString("ADNAME"));
                    obj.setLon(jsonObj.getDouble("LONGITUDE"));
                    obj.setLat(jsonObj.getDouble("LATITUDE"));
                    obj.setDescription(jsonObj.getString("DESCRIPTION"));
                    obj.setContact(jsonObj.getString("CONTACT"));
                    obj.setOutUrl(jsonObj.getString("OUTURL"));
                    obj.setAdType(jsonObj.getInt("ADTYPE"));
                    obj.setCustIcon(jsonObj.getString("CUSTICON"));
                    obj.setFontType(jsonObj.getInt("FONTTYPE"));
                    obj.setUserId(jsonObj.getInt("USERID"));
                    obj.setExpDate(jsonObj.getString("EXPDATE"));
                    obj.setAddress(jsonObj.getString("ADDRESS"));
                    obj.setDist(jsonObj.getDouble("'DIST'"));

                    advIdObjectMap.put(obj.getId(), obj);
                    alMAOList.add(obj);
                }

                // Sorts by ascending distance using MapAdvertObj.compareTo; earlier pages already
                // in the list are resorted along with the new ones.
                Collections.sort(alMAOList);
            }
        } catch (JSONException e)
        {

        }
        return count;
    }
    /**
     * Any type without an icon entry, such as 4, gets the F_TYPE_DEFAULT drawable.
     */
    private Drawable getAdIcon(MapAdvertObj obj)
    {
        Drawable drawable = null;

        if (adTypeIconMap.containsKey(obj.getAdType()))
        {
            drawable = (Drawable) adTypeIconMap.get(obj.getAdType());
        } else
        {
            drawable = (Drawable) adTypeIconMap.get(F_TYPE_DEFAULT);
        }

        return drawable;
    }   
    
    private Drawable currPointIcon = null;

    /**
     * Removes the previous marker first, so at most one location marker is on the layer.
     * lpPointLonLat is already in map coordinates, so it is not projected.
     */
    private void drawCurrPoint()
    {
        if (iCurrPointID != -1)
            advLayer.removeGraphic(iCurrPointID);

        PictureMarkerSymbol pictureMarkerSymbol =
                new PictureMarkerSymbol(currPointIcon);
        Graphic graphic = new Graphic(lpPointLonLat, pictureMarkerSymbol);

        iCurrPointID = advLayer.addGraphic(graphic);
    }

    /**
     * Needs currMAO to be set, as onSingleTap does before showing the info dialog.
     */
    void handleAdvAction(int menuId)
    {
        switch (menuId)
        {
			case ACTION_DIAL:
			{
			    // Contact is expected as "name;phone"; only an exact two-part split dials. For
			    // example, "A;0571-8888" dials 05718888 once dialPhone strips the dash.
			    String[] infos = currMAO.getContact().split("[;]");
			    if (infos.length == 2)
			        dialPhone(infos[1]);
			    break;
			}
			case ACTION_OPEN_URL:
			{
			    if (currMAO.getOutUrl().length() > 0)
			        openUrl(currMAO.getOutUrl());
			    break;
			}
			default:
			    break;
        }

    }

	/**
	 * Returns the number of parsed records, 0 for an empty response, or -1 for any exception,
	 * including a null query point or checkboxes not yet created.
	 */
	final int fetchArroundAdverts()
    {
        int eRes = 0;

        String wbsUrl =
                Utils.HST_CONFIG.getConfigValue("WBS")
                        + "MapAdvertSvr.asmx";

        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> param =
                new LinkedHashMap<String, String>();

        try
        {
            param.put("szAdvType", getAdvTypeFilter()); // 广告类型过滤
            param.put("dCenterLon", String.valueOf(lpPointLonLat.getX()));
            param.put("dCenterLat", String.valueOf(lpPointLonLat.getY()));
            param.put("fRange", String.valueOf(searchRange));
            param.put("iPageNo", String.valueOf(pageNo));
            param.put("iCount", String.valueOf(PAGE_SIZE));

            String jsonStr =
                    WebserviceInfo.GetWebStrResp(wbsUrl, "GetArroundMapAdvert",
                            param);

            jsonStr = (jsonStr == null) ? "" : jsonStr.trim();

            if (jsonStr.length() > 0)
            {
                eRes = parseAdvertJson(jsonStr);
            }
        } catch (Exception e)
        {
            eRes = -1;
        }

        return eRes;
    }    
    
    /**
     * Hands the URL to whatever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    private void openUrl(String outurl)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(outurl));
        mapActivity.startActivity(intent);
    }

	/**
	 * Joins the fields with '|' and splits them back into dialog items: address, contact name,
	 * phone, website and description. A '|' inside a field adds extra items and shifts the
	 * positions that handleAdvAction relies on. Trailing empty strings are dropped by split, so an
	 * empty description yields four items.
	 */
	private String[] buildAdvInfoLines(MapAdvertObj obj)
    {
        String[] result = null;

        String[] infos = obj.getContact().split("[;]");
        StringBuffer contactSB = new StringBuffer();

        contactSB.append(obj.getAddress());
        contactSB.append("|");
        contactSB.append("联系人: ");
        if (infos.length == 2)
            contactSB.append(infos[0].trim());

        contactSB.append("|");
        contactSB.append("联系电话: ");
        if (infos.length == 2)
        {
            contactSB.append(infos[1].trim());
        }

        contactSB.append("|");
        contactSB.append("官网地址: ");

        // Only link text is shown; the URL itself is opened by handleAdvAction.
        if (obj.getOutUrl().length() > 0)
            contactSB.append("点击访问");

        contactSB.append("|");
        contactSB.append(obj.getDescription());
        result = contactSB.toString().split("\\|");

        return result;
    }    
    
    /**
     * Builds the szAdvType value. "0" means all types; otherwise it is the checked codes in the
     * order 3,1,2,5,6,7 with the trailing comma removed. For example, the HSJG and XLC boxes give
     * "3,2", and nothing checked gives "". The ship checkbox adds nothing.
     */
    private String getAdvTypeFilter()
    {
        String filterStr = "";

        if (allCheckBox.isChecked())
            filterStr = "0";
        else
        {
            if (hsjgCheckBox.isChecked())
                filterStr += "3,";
            if (jyzCheckBox.isChecked())
                filterStr += "1,";
            if (xlcCheckBox.isChecked())
                filterStr += "2,";
            if (wrjsdwCheckBox.isChecked())
                filterStr += "5,";
            if (xcdwCheckBox.isChecked())
                filterStr += "6,";
            if (cbdlgsCheckBox.isChecked())
                filterStr += "7,";

            if (filterStr.length() > 0)
                filterStr = filterStr.substring(0, filterStr.length() - 1);
        }

        return filterStr;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    private void dialPhone(String contact)
    {
        contact = contact.replace("-", "");

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + contact));
        mapActivity.startActivity(intent);
    }

    /**
     * On the first call the dialog is inflated and wired; on later calls it is only reshown, so
     * the views are never recreated.
     */
    private void showFilterDialog()
    {
        if (filterDialog != null)
            filterDialog.show();
        else
        {
            View layout =
                    LayoutInflater.from(mapActivity).inflate(
                            R.layout.layout_arround_search, null);

            hsjgCheckBox = (CheckBox) layout.findViewById(R.id.checkBoxHSJG);
            shipCheckBox = (CheckBox) layout.findViewById(R.id.checkBoxShip);
            jyzCheckBox = (CheckBox) layout.findViewById(R.id.checkBoxJYZ);
            xlcCheckBox = (CheckBox) layout.findViewById(R.id.checkBoxXLC);
            wrjsdwCheckBox = (CheckBox) layout.findViewById(R.id.checkBoxWRJSDW);
            xcdwCheckBox = (CheckBox) layout.findViewById(R.id.checkBoxXCDW);
            cbdlgsCheckBox = (CheckBox) layout.findViewById(R.id.checkBoxCBDLGS);
            allCheckBox = (CheckBox) layout.findViewById(R.id.checkBoxAll);
            rangeSpinner = (Spinner) layout.findViewById(R.id.spinnerRange);

            hsjgCheckBox.setOnClickListener(checkClickListener);
            shipCheckBox.setOnClickListener(checkClickListener);
            jyzCheckBox.setOnClickListener(checkClickListener);
            xlcCheckBox.setOnClickListener(checkClickListener);
            wrjsdwCheckBox.setOnClickListener(checkClickListener);
            xcdwCheckBox.setOnClickListener(checkClickListener);
            cbdlgsCheckBox.setOnClickListener(checkClickListener);
            allCheckBox.setOnClickListener(checkClickListener);

            rangeSpinner.setOnItemSelectedListener(new DistanceSelectListener(this));

            filterDialog =
                    new android.app.AlertDialog.Builder(mapActivity).setTitle(
                            mapActivity.getString(R.string.map_name))
                            .setView(layout)
                            .setPositiveButton(R.string.button_ok,
                                    new QueryDialogConfirmListener(this))
                            .setNegativeButton(R.string.button_cancel,
                                    new DialogShowListener(this)).create();
            filterDialog.show();
        }
    }

    /**
     * This and checkClickListener are field initialisers, so they receive this before the
     * constructor body runs.
     */
    @SuppressLint("HandlerLeak")
	public Handler MessageHandler =
            new AdvertMessageHandler(this);


    private View.OnClickListener checkClickListener =
            new CheckBoxClickListener(this);

    /**
     * Clears earlier results and resets the page before starting the thread, so a new search never
     * mixes with old data. Graphics already on the layer are not removed here.
     */
    final void startSearch()
    {
        advIdObjectMap.clear();
        alMAOList.clear();
        graphicIdAdvIdMap.clear();
        pageNo = 1;
        showProgress();
        new QueryThread(this).start();

    }    
    
    /**
     * Replaces the progressDialog reference without dismissing any dialog already shown.
     */
    private void showProgress()
    {
        progressDialog =
                ProgressDialog.show(mapActivity, mapActivity
                        .getString(R.string.map_name), mapActivity
                        .getString(R.string.center_dialog_mtitle_tips));
    }

    /**
     * Clears the reference, so a second call does nothing.
     */
    final void hideProgress()
    {
        if (progressDialog != null)
            progressDialog.dismiss();

        progressDialog = null;
    }    

    /**
     * A larger scale value means further zoomed out. Any scale above C_SCALE_SHOW_SHIPNAME is set
     * to it, and the method returns true so callers know the view changed.
     */
    public boolean CheckAndZoomMap()
    {
        boolean bZoomed = false;

        double currScale = mapActivity.mMapView.getScale();
        if (currScale > mapActivity.C_SCALE_SHOW_SHIPNAME)
        {
            bZoomed = true;
            mapActivity.mMapView.setScale(mapActivity.C_SCALE_SHOW_SHIPNAME);
        }
        return bZoomed;
    }    
    
    /**
     * Removes every graphic except the location marker, so iCurrPointID stays valid.
     */
    public void ClearAdvLayer()
    {
        if (advLayer != null)
        {
            if (iCurrPointID != -1)
            {
                // 自行处理，避免删除掉长按的点
                int[] ids = advLayer.getGraphicIDs();
                int iLen = ids.length;
                for (int i = 0; i < iLen; i++)
                {
                    if (ids[i] != iCurrPointID)
                        advLayer.removeGraphic(ids[i]);
                }
            } else
                advLayer.removeAll();
        }

    }    
    
    /**
     * Draws only adverts whose id is not yet a value in graphicIdAdvIdMap, so calling it after
     * each extra page adds only the new ones. Nothing is drawn while the layer is uninitialised or
     * hidden.
     */
    public void DrawAllAdv()
    {
        if (advLayer.isInitialized() && advLayer.isVisible())
        {
            Set<?> entrys = advIdObjectMap.entrySet();
            Iterator<?> iter = entrys.iterator();
            for (; iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry) iter.next();
                if (!graphicIdAdvIdMap.containsValue(entry.getKey()))
                    drawAdvPoint((MapAdvertObj) entry.getValue());
            }
        }
    }

    /**
     * Synchronous request with no parameters. It replaces all loaded adverts but does not draw
     * them, and on failure it leaves the collections empty.
     */
    public void GetAllMapAdvert()
    {
        advIdObjectMap.clear();
        graphicIdAdvIdMap.clear();
        alMAOList.clear();

        String wbsUrl =
                Utils.HST_CONFIG.getConfigValue("WBS")
                        + "MapAdvertSvr.asmx";

        LinkedHashMap<String, String> param =
                new LinkedHashMap<String, String>();

        try
        {
            String jsonStr =
                    WebserviceInfo.GetWebStrResp(wbsUrl, "GetEffectMapAdvert",
                            param);

            jsonStr = (jsonStr == null) ? "" : jsonStr.trim();

            if (jsonStr.length() > 0)
            {
                parseAdvertJson(jsonStr);
            }
        } catch (Exception e)
        {
        }
    }

    public void GetArroundShip()
    {
        shipInfo =
                GPSShipDataParser.GetLastCBShipGPSDataByLonLat("",
                        lpPointLonLat.getX(), lpPointLonLat.getY(),
                        searchRange, 1);
        shipInfo = (shipInfo == null) ? "" : shipInfo.trim();
        // 返回调用失败的默认信息时认为没有数据
        if (shipInfo.indexOf("anyType") != -1)
            if (shipInfo.indexOf("调用WebService失败") != -1)
                shipInfo = "";
    }    
    
    /**
     * Looks for the topmost graphic within 20 pixels of the screen point. The location marker and
     * any graphic not in graphicIdAdvIdMap give null, as does any exception.
     */
    public MapAdvertObj GetGraphicsFromLayer(float x, float y)
    {
        MapAdvertObj tMAO = null;

        try
        {
            int[] ids = advLayer.getGraphicIDs(x, y, 20, 1);
            if (ids.length > 0)
            {
                int advID = ids[0];

                if (graphicIdAdvIdMap.containsKey(ids[0]))
                {
                    advID = (Integer) graphicIdAdvIdMap.get(advID);
                    if (advID != -1 && advIdObjectMap.containsKey(advID))
                        return (MapAdvertObj) advIdObjectMap.get(advID);
                }
            }
        } catch (Exception e)
        {

        }
        return tMAO;
    }

    /**
     * ClearAdvLayer spares the location marker, so the marker is removed explicitly here and the
     * layer ends up empty.
     */
    public void OnSearchArroundResultClosed()
    {
        ClearAdvLayer();

        advIdObjectMap.clear();
        graphicIdAdvIdMap.clear();
        alMAOList.clear();

        if (iCurrPointID != -1)
        {
            advLayer.removeGraphic(iCurrPointID);
            iCurrPointID = -1;
        }
    } 

	/**
	 * Collections are not cleared, so the next page is appended and resorted with the pages
	 * already loaded.
	 */
	public void SearchArroundNext()
    {
        showProgress();
        pageNo += 1;
        new LoadMoreThread(this).start();
    } 

	/**
	 * Needs currMAO to be non-null; the items come from buildAdvInfoLines.
	 */
	public void ShowAdvInfoDialog()
    {
        String[] infos = buildAdvInfoLines(currMAO);
        new AlertDialog.Builder(mapActivity).setTitle(currMAO.getAdName())
                .setItems(infos,
                        new DialogClickListener(this))
                .create().show();
    }    

    /**
     * Returns true so the long press counts as handled.
     */
    public boolean onLongPress(float x, float y)
    {

        Point startPoint = mapActivity.mMapView.toMapPoint(x, y);

        lpPointLonLat = startPoint;
        // 检查放大级别
        boolean bZoomed = CheckAndZoomMap();
        if (bZoomed)
        {
            try
            {
                // Waits before converting coordinates so they reflect the new scale set by
                // CheckAndZoomMap.
                Thread.sleep(1000);
            } catch (Exception e)
            {
            }

            Point screenPoint = mapActivity.mMapView.toScreenPoint(startPoint);
            // Recentring on a point a quarter screen height below the press moves the pressed
            // point up. For example, with phoneheight 1920 the offset is 480 pixels, leaving room
            // for the filter dialog.
            offsetPoint =
                    mapActivity.mMapView.toMapPoint((float) screenPoint.getX(),
                            (float) (screenPoint.getY() + mapActivity.phoneheight / 4));

        } else
            offsetPoint =
                    mapActivity.mMapView.toMapPoint(x, y + mapActivity.phoneheight / 4);

        // 画出被点击点
        drawCurrPoint();
        // 注意这里使用了移动后的点
        mapActivity.mMapView.centerAt(offsetPoint, true);

        showFilterDialog();
        return true;
    }

    /**
     * The map is centred first, then the point's screen position is passed to onLongPress. By then
     * the map is already zoomed, so the zoom check there returns false.
     */
    public void onSearchCenter(double lon, double lat)
    {
        boolean bZoomed = CheckAndZoomMap();
        if (bZoomed)
        {
            try
            {
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
            }
        }

        // lon and lat are used directly as map coordinates; there is no projection here, unlike
        // drawAdvPoint.
        Point mapPoint = new Point(lon, lat);
        mapActivity.mMapView.centerAt(mapPoint, true);
        Point currScreenPoint = mapActivity.mMapView.toScreenPoint(mapPoint);
        onLongPress((float) currScreenPoint.getX(),
                (float) currScreenPoint.getY());
    }

    /**
     * 处理广告图层上的点击。点到广告时弹出相关信息
     */
    public boolean onSingleTap(float x, float y)
    {
        // Stays false; the method returns true only when an advert was hit.
        boolean handled = false;

        MapAdvertObj tMAO = GetGraphicsFromLayer(x, y);

        if (tMAO != null)
        {
            currMAO = tMAO;
            ShowAdvInfoDialog();
            return true;
        }

        // With a marker present and no dialog or list showing, a tap on the marker reopens the
        // filter dialog, and a tap anywhere else removes the marker.
        if (iCurrPointID != -1 && !filterDialog.isShowing()
                && !searchResult.IsShowing())
        {
            int[] ids = advLayer.getGraphicIDs(x, y, 20, 1);

            boolean bContain = false;
            for (int id : ids)
                if (id == iCurrPointID)
                {
                    bContain = true;
                    break;
                }
            if (!bContain)
            {
                advLayer.removeGraphic(iCurrPointID);
                iCurrPointID = -1;
            } else
            {
                filterDialog.show();
            }
        }

        return handled;
    }

    
    
}
