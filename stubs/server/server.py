#!/usr/bin/env python3
"""Stand-in for the app's web server (not the real one): a small working replacement that answers
every address the app calls, computing each answer from the request and from the data files in
data/ (users, ships, places with their warnings, navigation aids, adverts, berth tables, map
packages, the version).  What the app sends (harbour reports, fleet changes, chosen services,
offline chat files) is kept in the run directory, never in the repo.

  python3 server.py [port] [--state DIR]        (port 8089, run directory /tmp/hyt-server)

Plain HTTP under /PhonePage/..., SOAP 1.2 (.NET style) on /WebService/{DTKJ,GRZX,MapAdvertSvr}.asmx,
the ArcGIS service description, small HTML pages for the web views.  Standard library only.
"""
import base64, gzip, html, io, json, math, os, random, re, struct, sys, threading, time, zipfile, zlib
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote_to_bytes
from xml.sax.saxutils import escape

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
START = time.time()
LOCK = threading.RLock()


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


USERS = {u['name']: u for u in load('users.json')}
SHIPS = load('ships.json')
SHIP_BY_MMSI = {s['mmsi']: s for s in SHIPS}
PLACES = load('places.json')
NAVAIDS = load('navaids.json')
ADVERTS = load('adverts.json')
BERTHS = load('berths.json')
SITE = load('site.json')


class Store:
    """What the app sends, kept as JSON files in the run directory (read back when restarted there)."""

    def __init__(self, path):
        self.path = path
        self.files = os.path.join(path, 'offlinefiles')
        os.makedirs(self.files, exist_ok=True)
        self.fleets = self.read('fleets.json', {n: list(u['fleet']) for n, u in USERS.items()})
        self.services = self.read('services.json', {n: u['services'] for n, u in USERS.items()})
        self.reports = self.read('reports.json', [])
        self.offline = self.read('offlinefiles.json', [])
        self.lastlogin = {}
        self.sessions = {}  # session id -> user name; one live session a user

    def read(self, name, default):
        try:
            with open(os.path.join(self.path, name), encoding='utf-8') as f:
                return json.load(f)
        except (OSError, ValueError):
            return default

    def save(self, name, value):
        tmp = os.path.join(self.path, name + '.tmp')
        with open(tmp, 'w', encoding='utf-8') as f:
            json.dump(value, f, ensure_ascii=False, indent=1)
        os.replace(tmp, os.path.join(self.path, name))


STORE = None

# ------------------------------------------------------------------ helpers


def now_text(t=None, fmt='%Y-%m-%d %H:%M:%S'):
    return time.strftime(fmt, time.localtime(time.time() if t is None else t))


def num(text, default=0.0):
    try:
        return float(text)
    except (TypeError, ValueError):
        return default


def metres(lon1, lat1, lon2, lat2):
    r = 6378137.0
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 2 * r * math.asin(math.sqrt(a))


def bearing(lon1, lat1, lon2, lat2):
    p1, p2, dl = math.radians(lat1), math.radians(lat2), math.radians(lon2 - lon1)
    y = math.sin(dl) * math.cos(p2)
    x = math.cos(p1) * math.sin(p2) - math.sin(p1) * math.cos(p2) * math.cos(dl)
    return math.degrees(math.atan2(y, x)) % 360


def nearest_place(lon, lat):
    return min(PLACES, key=lambda p: metres(lon, lat, p['lon'], p['lat']))


def csv_list(text):
    return [x.strip() for x in (text or '').split(',') if x.strip()]


def short(text, limit=127):
    """UTF-8 bytes of text with a one-byte length before them (the parsers read a signed byte)."""
    data = text.encode('utf-8')
    while len(data) > limit:
        text = text[:-1]
        data = text.encode('utf-8')
    return bytes([len(data)]) + data


def ship_now(s):
    """A ship's record time and position now: times are current (minus the ship's age in the data)
    and a moving ship has gone on along its heading at its speed (on a ten-minute round)."""
    t = time.time() - s['age']
    lon, lat = s['lon'], s['lat']
    if s['speed'] > 0 and s['age'] < 600:
        d = s['speed'] / 3.6 * (max(t - START, 0) % 600)  # metres since the server started
        lat += d * math.cos(math.radians(s['head'])) / 111320.0
        lon += d * math.sin(math.radians(s['head'])) / (111320.0 * math.cos(math.radians(lat)))
    return t, lon, lat


def wz_text(lon, lat):
    p = nearest_place(lon, lat)
    km = metres(lon, lat, p['lon'], p['lat']) / 1000
    return '%s附近' % p['name'] if km < 3 else '距%s%.0f公里' % (p['name'], km)


def ship_record(s):
    # layout read by gpsdata/GPSShipDataParser.parseGPSShipData, little-endian floats
    t, lon, lat = ship_now(s)
    return (short(s['mmsi']) + struct.pack('<ffff', lon, lat, s['speed'], s['head']) + short(now_text(t))
            + short(s['name']) + bytes([1 if s['isup'] else 0]) + struct.pack('<f', s['zd'])
            + short(wz_text(lon, lat)) + short(s['cjg']) + short(s['company']))


def ships_near(mmsis, lon, lat, diff, flag):
    """The listed ships first, in their order, then (flag other than 0) those within diff degrees."""
    out = [SHIP_BY_MMSI[m] for m in mmsis if m in SHIP_BY_MMSI]
    if flag != '0' and lon is not None:
        near = []
        for s in SHIPS:
            _, x, y = ship_now(s)
            if s not in out and abs(x - lon) <= diff and abs(y - lat) <= diff:
                near.append((metres(lon, lat, x, y), s))
        out += [s for _, s in sorted(near, key=lambda e: e[0])]
    return base64.b64encode(b''.join(ship_record(s) for s in out)).decode() if out else ''


def argb(v):
    return int(v, 16) if isinstance(v, str) else int(v)


def navaid_record(item):
    # layout read by gpsdata/MapLayerDataParser.parseMapLayerData
    b = bytes([item['type']])
    pts = item['points']
    if item['type'] < 10:
        b += struct.pack('<ff', *pts[0])
    else:
        b += struct.pack('<i', len(pts)) + b''.join(struct.pack('<ff', *p) for p in pts)
    return b + struct.pack('<II', argb(item['fillcolor']) & 0xFFFFFFFF, argb(item['content']) & 0xFFFFFFFF) + short(item['name'])


def warnings_at(lon, lat, metre, head):
    """Warnings of the places within metre of the position and ahead of the heading (any side when
    the heading is unknown), nearest first; "0" when there are none."""
    found = []
    for p in PLACES:
        d = metres(lon, lat, p['lon'], p['lat'])
        if d > metre:
            continue
        if head is not None and d > 1:
            off = abs((bearing(lon, lat, p['lon'], p['lat']) - head + 180) % 360 - 180)
            if off > 90:
                continue
        found.append((d, p['warning']))
    return ';'.join(w for _, w in sorted(found)) or '0'


def user_ship(name):
    u = USERS.get(name)
    return SHIP_BY_MMSI.get(u['ship']) if u else None


def fleet_field(name):
    ships = [SHIP_BY_MMSI[m] for m in STORE.fleets.get(name, []) if m in SHIP_BY_MMSI]
    return ';'.join('%s,%s,%s' % (s['mmsi'], s['name'], s['cbbh']) for s in ships)


def notice_count(name):
    chosen = csv_list(STORE.services.get(name, ''))
    fleet = STORE.fleets.get(name, [])
    return sum(1 for n in SITE['notices'] if n['service'] in chosen and n['mmsi'] in fleet)


def advert_json(a, lon, lat, host):
    a = dict(a)
    if a['OUTURL'].startswith('/'):
        a['OUTURL'] = 'http://' + host + a['OUTURL']
    a["'DIST'"] = round(metres(lon, lat, a['LONGITUDE'], a['LATITUDE']), 1) if lon is not None else 0.0
    return a


def berth_xml():
    a = lambda v: escape(v, {'"': '&quot;'})
    out = ['<?xml version="1.0" encoding="utf-8"?>', '<XJHSJGBW>']
    for xq in BERTHS:
        out.append('<XQ dm="%s" mc="%s">' % (a(xq['dm']), a(xq['mc'])))
        for hsc in xq['hsc']:
            out.append('<HSC dm="%s" mc="%s">' % (a(hsc['dm']), a(hsc['mc'])))
            out += ['<MT mc="%s" bwsd="%s"/>' % (a(mt['mc']), a(mt['bwsd'])) for mt in hsc['mt']]
            out.append('</HSC>')
        out.append('</XQ>')
    return '\n'.join(out + ['</XJHSJGBW>'])


def berth_code(code):
    """(name, docks) of a district or maritime-office code."""
    for xq in BERTHS:
        if xq['dm'] == code:
            return xq['mc'], [mt for h in xq['hsc'] for mt in h['mt']]
        for hsc in xq['hsc']:
            if hsc['dm'] == code:
                return hsc['mc'], hsc['mt']
    return None, []


def png(width, height, rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xFFFFFFFF)
    rows = b''.join(b'\0' + bytes(rgb) * width for _ in range(height))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def zip_bytes(files):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
        for name, text in files:
            z.writestr(zipfile.ZipInfo(name, (2024, 1, 1, 0, 0, 0)), text)
    return buf.getvalue()


def package_gz(p):
    """A map package (.tpk, a zip) for one <M> of LocalMap.xml, gzipped as the download expects."""
    extent = '<XMin>%s</XMin><YMin>%s</YMin><XMax>%s</XMax><YMax>%s</YMax>' % (p['xmin'], p['ymin'], p['xmax'], p['ymax'])
    tpk = zip_bytes([
        ('esriinfo/iteminfo.xml', '<?xml version="1.0" encoding="utf-8"?><ESRI_ItemInformation><name>%s</name>'
         '<title>%s</title><modified>%s</modified><extent>%s</extent></ESRI_ItemInformation>'
         % (p['name'], p['mapname'], p['date'], extent)),
        ('v101/%s/conf.xml' % p['name'], '<?xml version="1.0" encoding="utf-8"?><CacheInfo><TileCacheInfo>'
         '<SpatialReference><WKID>4326</WKID></SpatialReference><TileCols>256</TileCols><TileRows>256</TileRows>'
         '</TileCacheInfo><Extent>%s</Extent></CacheInfo>' % extent)])
    return gzip.compress(tpk, mtime=0)


PAGES = {  # web pages the app opens in its WebView (paths as IIS sees them: any case)
    '/phonepage/main.aspx': '航运通', '/webapp/user/usercenter.aspx': '个人中心', '/webapp/yhdz/dzfw.aspx': '定制信息',
    '/webapp/user/lostpwd.aspx': '找回密码', '/webapp/user/userregist.aspx': '用户注册',
    '/webapp/violation/list.aspx': '违章查询', '/webui/webapp/shipdangerwork/shipdangerwork.aspx': '作业报告',
    '/webui/app/bszn/main.aspx': '办事指南', '/webui/app/zwtg/list.aspx': '政务通告', '/webui/app/hxtg/list.aspx': '航行通告',
    '/webui/app/aqyj/list.aspx': '安全预警', '/webui/app/yjsj/list.aspx': '应急事件', '/webui/app/qxxx/listnew.aspx': '气象信息',
    '/webui/app/hszx/hszx_main.aspx': '海事资讯', '/webui/app/cjcx/list.aspx': '船检查询', '/webui/app/hsjj/list.aspx': '海事简介',
    '/webui/app/bscx/list.aspx': '办事查询', '/webui/app/wzcx/list.aspx': '违章查询', '/webui/app/xwgg/list.aspx': '新闻公告',
}
# links of the user centre that the app's page client acts on (WebPageClient.onPageStarted)
CALLBACKS = [('personalserviceapk', '个人定制'), ('systemsetapk', '系统设置'), ('downloadmapapk', '离线地图'),
             ('checkforupdate', '检查更新'), ('cache', '清除缓存'), ('logout', '注销'), ('exit', '退出')]


def page_html(path, query, title):
    items = ''.join('<li>%s = %s</li>' % (html.escape(k), html.escape(v)) for k, v in query.items())
    links = ''
    if path.lower().endswith('/usercenter.aspx'):
        links = '<ul>%s</ul>' % ''.join('<li><a href="androidjavascriptcallback|%s">%s</a></li>' % c for c in CALLBACKS)
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1>'
            '<p>%s</p><ul>%s</ul>%s</body></html>' % (title, title, html.escape(path), items, links))


# ------------------------------------------------------------------ SOAP methods: params dict -> result text


def soap_dtkj(m, p, h):
    if m == 'GetLastCBShipGPSData':  # around the first listed ship
        mmsis = csv_list(p.get('myshipsmmsi'))
        first = next((SHIP_BY_MMSI[x] for x in mmsis if x in SHIP_BY_MMSI), None)
        lon, lat = ship_now(first)[1:] if first else (None, None)
        return ships_near(mmsis, lon, lat, num(p.get('diff'), 0.05), p.get('flag', '1'))
    if m == 'GetLastCBShipGPSDataByLonLat':
        return ships_near(csv_list(p.get('myshipsmmsi')), num(p.get('lon')), num(p.get('lat')),
                          num(p.get('diff'), 0.05), p.get('flag', '1'))
    if m == 'GetMMSIAndNames':  # "name,mmsi:name,mmsi"
        key_m, key_n = p.get('mmsi', '').strip(), p.get('shipname', '').strip()
        hits = [s for s in SHIPS if (key_m and key_m in s['mmsi']) or (key_n and key_n in s['name'])]
        return ':'.join('%s,%s' % (s['name'], s['mmsi']) for s in hits)
    if m == 'SearchShipName':
        key = p.get('shipname', '').strip()
        return ';'.join(s['name'] for s in SHIPS if key and key in s['name'])
    if m == 'GetShipInfoByLoginname':  # "zwcm;cbcd;cbxk" of the user's own ship
        s = user_ship(p.get('loginname', ''))
        return '%s;%s;%s' % (s['name'], s['cbcd'], s['cbxk']) if s else ''
    if m == 'GetWarningInfoByHead':
        return warnings_at(num(p.get('lon')), num(p.get('lat')), num(p.get('metre'), 2000), num(p.get('head')))
    if m == 'GetWarningInfo':  # heading from the last position to this one
        lon, lat, lastlon, lastlat = (num(p.get(k)) for k in ('lon', 'lat', 'lastlon', 'lastlat'))
        moved = metres(lastlon, lastlat, lon, lat) > 1
        return warnings_at(lon, lat, num(p.get('metre'), 2000), bearing(lastlon, lastlat, lon, lat) if moved else None)
    if m == 'GetMapLayerData':
        lon, lat, diff = num(p.get('lon')), num(p.get('lat')), num(p.get('diff'), 0.1)
        hits = [i for i in NAVAIDS if any(abs(x - lon) <= diff and abs(y - lat) <= diff for x, y in i['points'])]
        return base64.b64encode(b''.join(navaid_record(i) for i in hits)).decode()
    if m == 'GetInformationIdsByLoginName':
        return STORE.services.get(p.get('loginname', ''), '')
    if m == 'UpdateInformationIds':
        name, ids = p.get('loginname', ''), csv_list(p.get('ids'))
        if name not in USERS:
            return '用户不存在'
        if any(i not in SITE['services'] for i in ids):
            return '服务编号不正确'
        with LOCK:
            STORE.services[name] = ','.join(ids)
            STORE.save('services.json', STORE.services)
        return '设置成功'
    return None


def soap_grzx(m, p, h):
    if m == 'getUserInfoByLoginName':  # a structure: ID, COMPANY, USERNAME, LASTLOGINTIME
        u = USERS.get(p.get('loginName', ''))
        if not u:
            return ET.Element('x')
        e = ET.Element('x')
        for tag, value in (('ID', u['id']), ('COMPANY', u['company']), ('USERNAME', u['realname']),
                           ('LASTLOGINTIME', STORE.lastlogin.get(u['name'], ''))):
            ET.SubElement(e, tag).text = str(value)
        return e
    return None


def soap_advert(m, p, h):
    today = now_text(fmt='%Y-%m-%d')
    live = [a for a in ADVERTS if a['EXPDATE'] >= today]
    if m == 'GetArroundMapAdvert':  # JSON array, nearest first, one page
        types = p.get('szAdvType', '0').strip()
        lon, lat, rng = num(p.get('dCenterLon')), num(p.get('dCenterLat')), num(p.get('fRange'), 0.05)
        page, count = max(1, int(num(p.get('iPageNo'), 1))), max(1, int(num(p.get('iCount'), 10)))
        hits = [a for a in live if (types == '0' or str(a['ADTYPE']) in csv_list(types))
                and math.hypot(a['LONGITUDE'] - lon, a['LATITUDE'] - lat) <= rng]
        hits.sort(key=lambda a: metres(lon, lat, a['LONGITUDE'], a['LATITUDE']))
        return json.dumps([advert_json(a, lon, lat, h) for a in hits[(page - 1) * count:page * count]], ensure_ascii=False)
    if m == 'GetEffectMapAdvert':
        return json.dumps([advert_json(a, None, None, h) for a in live], ensure_ascii=False)
    return None


SERVICES = {'/webservice/dtkj.asmx': soap_dtkj, '/webservice/grzx.asmx': soap_grzx,
            '/webservice/mapadvertsvr.asmx': soap_advert}

SOAP12 = 'http://www.w3.org/2003/05/soap-envelope'


def soap_envelope(inner):
    return ('<?xml version="1.0" encoding="utf-8"?><soap12:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" '
            'xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap12="%s"><soap12:Body>%s</soap12:Body>'
            '</soap12:Envelope>' % (SOAP12, inner))


def soap_fault(reason):
    return soap_envelope('<soap12:Fault><soap12:Code><soap12:Value>soap12:Sender</soap12:Value></soap12:Code>'
                         '<soap12:Reason><soap12:Text xml:lang="zh">%s</soap12:Text></soap12:Reason></soap12:Fault>'
                         % escape(reason))


def local(tag):
    return tag.rsplit('}', 1)[-1]


# ------------------------------------------------------------------ HTTP


class Handler(BaseHTTPRequestHandler):
    server_version = 'HangyuntongStandIn/1.0'

    def log_message(self, fmt, *args):
        sys.stderr.write('%s %s\n' % (now_text(), fmt % args))

    # --- plumbing
    def split(self):
        raw = self.path.encode('latin-1')  # the request line as sent (raw UTF-8 is kept)
        path, _, qs = raw.partition(b'?')
        query = {}
        for part in qs.split(b'&'):
            if part:
                k, _, v = part.partition(b'=')
                query[unquote_to_bytes(k.replace(b'+', b' ')).decode('utf-8', 'replace')] = \
                    unquote_to_bytes(v.replace(b'+', b' ')).decode('utf-8', 'replace')
        return unquote_to_bytes(path).decode('utf-8', 'replace'), query

    def body(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', '').lower():
            out = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if size == 0:
                    while self.rfile.readline() not in (b'\r\n', b'\n', b''):
                        pass
                    return out
                out += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def send(self, data, ctype='text/plain; charset=utf-8', status=200, headers=()):
        if isinstance(data, str):
            data = data.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(data)

    def host(self):
        return self.headers.get('Host') or '%s:%d' % self.server.server_address[:2]

    def cookie_sid(self):
        for part in self.headers.get('Cookie', '').split(';'):
            k, _, v = part.strip().partition('=')
            if k == 'ASP.NET_SessionId':
                return v
        return None

    def session_user(self):
        """The user of the live session named by the request's cookie (the one login set)."""
        return STORE.sessions.get(self.cookie_sid())

    # --- methods
    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        path, q = self.split()
        low = path.lower()
        try:
            if 'androidjavascriptcallback' in low:  # page links the app acts on itself
                return self.send(b'', status=204)
            route = GET_ROUTES.get(low)
            if route:
                return route(self, q)
            if low in PAGES:
                return self.send(page_html(path, q, PAGES[low]), 'text/html; charset=utf-8')
            if low.startswith('/phonepage/') and low.endswith('.apk'):
                return self.apk(path)
            if low.startswith('/phonepage/arcgismappackage/') and low.endswith('.gz'):
                return self.package(path)
            if low.startswith('/phonepage/advertisement/'):
                return self.advert_image(path)
            if low.startswith('/phonepage/offlinefiles/'):
                return self.offline_file(path)
            if low in SERVICES:
                return self.send(page_html(path, q, 'Web服务'), 'text/html; charset=utf-8')
            self.send('404 ' + path, status=404)
        except (BrokenPipeError, ConnectionResetError):
            pass
        except Exception as e:  # a fault of this stand-in: say so rather than drop the connection
            self.log_message('error on %s: %r', path, e)
            self.send('500 %r' % e, status=500)

    def do_POST(self):
        path, q = self.split()
        low = path.lower()
        data = self.body()
        try:
            if low in SERVICES:
                return self.soap(SERVICES[low], data)
            if low == '/phonepage/utils/chatofflinefile.aspx':
                return self.upload(data)
            self.send('404 ' + path, status=404)
        except (BrokenPipeError, ConnectionResetError):
            pass
        except Exception as e:
            self.log_message('error on %s: %r', path, e)
            self.send(soap_fault(repr(e)), 'application/soap+xml; charset=utf-8', 500)

    # --- SOAP
    def soap(self, service, data):
        try:
            root = ET.fromstring(data)
            body = next(e for e in root if local(e.tag) == 'Body')
            call = next(iter(body))
        except Exception:
            return self.send(soap_fault('请求格式不正确'), 'application/soap+xml; charset=utf-8', 400)
        method = local(call.tag)
        params = {local(e.tag): (e.text or '') for e in call}
        result = service(method, params, self.host())
        if result is None:
            return self.send(soap_fault('未知方法: ' + method), 'application/soap+xml; charset=utf-8', 500)
        if isinstance(result, str):
            inner = escape(result)
        else:
            inner = ''.join(ET.tostring(e, encoding='unicode') for e in result)
        self.send(soap_envelope('<%sResponse xmlns="http://tempuri.org/"><%sResult>%s</%sResult></%sResponse>'
                                % (method, method, inner, method, method)), 'application/soap+xml; charset=utf-8')

    # --- plain endpoints
    def login(self, q):
        u = USERS.get(q.get('u', ''))
        if not u or u['password'] != q.get('p', ''):
            return self.send('fail|用户名或密码错误||||')
        sid = '%032x' % random.getrandbits(128)
        with LOCK:  # a new login ends the user's other session ("logged in elsewhere")
            for k in [k for k, v in STORE.sessions.items() if v == u['name']]:
                del STORE.sessions[k]
            STORE.sessions[sid] = u['name']
            STORE.lastlogin[u['name']] = now_text()
        own = user_ship(u['name'])  # ok | name | own ship's MMSI | phone | fleet | user type
        reply = 'ok|%s|%s|%s|%s|%d' % (u['realname'], own['mmsi'] if own else '', u['phone'], fleet_field(u['name']), u['type'])
        self.send(reply, headers=[('Set-Cookie', 'ASP.NET_SessionId=%s; path=/; HttpOnly' % sid)])

    def version(self, q):
        v = SITE['version']
        self.send('<?xml version="1.0" encoding="utf-8"?><update><version>%d</version><focusupdate>%d</focusupdate>'
                  '<name>%s</name><url>http://%s/PhonePage/AndroidPackage/%s</url></update>'
                  % (v['version'], v['focusupdate'], escape(v['name']), self.host(), escape(v['name'])), 'text/xml; charset=utf-8')

    def apk(self, path):
        name = path.rsplit('/', 1)[-1]
        self.send(zip_bytes([('README.txt', 'stand-in package %s, version %d\n' % (name, SITE['version']['version']))]),
                  'application/vnd.android.package-archive')

    def check_new_info(self, q):
        user = self.session_user()
        self.send('1' if user and notice_count(user) > 0 else '0')

    def get_info(self, q):
        rq, user, session = q.get('rq', ''), q.get('u', ''), self.session_user()
        if rq == 'map':  # non-empty while the session lives
            return self.send(session or '')
        if rq in ('logout', 'exit'):  # ends this request's session ("1"), if it is the user's
            ended = session is not None and user in ('', session)
            if ended:
                with LOCK:
                    STORE.sessions.pop(self.cookie_sid(), None)
            return self.send('1' if ended else '0')
        if rq == 'addship':
            return self.send(self.add_ship(user, q.get('m', ''), q.get('c', '').strip(), q.get('n', '')))
        if rq == 'delship':
            with LOCK:
                fleet = STORE.fleets.get(user, [])
                gone = [m for m in fleet if m in SHIP_BY_MMSI and SHIP_BY_MMSI[m]['name'] == q.get('n', '')]
                for m in gone:
                    fleet.remove(m)
                if gone:
                    STORE.save('fleets.json', STORE.fleets)
            return self.send(str(len(gone)))
        if rq == 'unbyphone':
            return self.send(','.join(n for n, u in USERS.items() if u['phone'] == q.get('p', '').strip()))
        if rq == 'wxuser':  # flag 0: an app user the asker can add (1: the asker)
            recs = []
            for phone in csv_list(q.get('p')):
                p = phone.replace('+86', '').replace(' ', '')
                recs += ['%s,%s,%s,%s' % (p, n, u['realname'], '1' if n == session else '0')
                         for n, u in USERS.items() if u['phone'] == p]
            return self.send(';'.join(recs))
        if rq == 'noticecount':
            return self.send(str(notice_count(user)))
        if rq == 'gof':  # offline files waiting for this jid
            jid = q.get('jid', '').split('/')[0].lower()
            mine = [f for f in STORE.offline if f['to'].split('/')[0].lower() == jid]
            if not mine:
                return self.send('')
            return self.send('<R>%s</R>' % ''.join('<I><G>%s</G><F>%s</F><N>%s</N><T>%s</T></I>' % tuple(
                escape(str(f[k])) for k in ('id', 'from', 'name', 'time')) for f in mine), 'text/xml; charset=utf-8')
        self.send('')

    def add_ship(self, user, mmsi, cert, name):
        if user not in USERS:
            return '用户不存在'
        s = SHIP_BY_MMSI.get(mmsi)
        if not s or s['cbbh'] != cert:
            return '船舶不存在'
        with LOCK:
            fleet = STORE.fleets.setdefault(user, [])
            if mmsi in fleet:
                return '%s已在船队中' % s['name']
            fleet.insert(0, mmsi)
            STORE.save('fleets.json', STORE.fleets)
        return '添加成功,%s' % s['cbbh']

    def harbor_report(self, q):
        if q.get('q') == 'berth':
            return self.send(berth_xml(), 'text/xml; charset=utf-8')
        user = self.session_user()
        if not user:  # the app reads "" as "logged in elsewhere"
            return self.send('')
        if q.get('q') == '1':
            mine = [r for r in reversed(STORE.reports) if r['user'] == user]
            return self.send(';'.join('%s|%s|%s|%s %s|已报港|待确认' % (  # number, submitted, planned arrival, port
                r['no'], r['time'], r.get('nkrq', ''), r['area'], r.get('bgmt', ''))
                for r in mine) or 'no_history')
        area, docks = berth_code(q.get('bgxqhsc', ''))
        dock = next((d for d in docks if d['mc'] == q.get('bgmt')), None)
        if not area:
            return self.send('报港辖区/海事处代码不正确')
        if not dock:
            return self.send('报港码头不正确')
        if not q.get('bgcm', '').strip():
            return self.send('船舶名称不能为空')
        try:
            time.strptime(q.get('nkrq', ''), '%Y-%m-%d %H:%M')
        except ValueError:
            return self.send('拟靠时间格式不正确')
        if num(q.get('zdcs'), -1) < 0 or num(q.get('zdcs')) > num(dock['bwsd']):
            return self.send('最大吃水大于泊位深度, 无法报港')
        with LOCK:
            no = 'BG%s%04d' % (now_text(fmt='%Y%m%d'), len(STORE.reports) + 1)
            report = dict(q, no=no, user=user, area=area, time=now_text(fmt='%Y-%m-%d %H:%M'))
            STORE.reports.append(report)
            STORE.save('reports.json', STORE.reports)
        self.send('ok|' + no)

    def local_map(self, q):
        ms = ''.join('<M><mapname>%s</mapname><date>%s</date><name>%s</name><url>http://%s/PhonePage/ArcGisMapPackage/%s.gz</url>'
                     '<xmin>%s</xmin><ymin>%s</ymin><xmax>%s</xmax><ymax>%s</ymax></M>'
                     % (p['mapname'], p['date'], p['name'], self.host(), p['name'], p['xmin'], p['ymin'], p['xmax'], p['ymax'])
                     for p in SITE['packages'])
        self.send('<?xml version="1.0" encoding="utf-8"?><update>%s</update>' % ms, 'text/xml; charset=utf-8')

    def package(self, path):
        name = path.rsplit('/', 1)[-1][:-3]
        p = next((p for p in SITE['packages'] if p['name'] == name), None)
        if not p:
            return self.send('404 ' + path, status=404)
        self.send(package_gz(p), 'application/x-gzip')

    def advinfo(self, q):
        a = SITE['advinfo']
        self.send('<?xml version="1.0" encoding="utf-8"?><advinfo><ud>%s</ud><enabled>%s</enabled><advs>%s</advs></advinfo>'
                  % (a['ud'], a['enabled'], ''.join('<adv>%s</adv>' % escape(x) for x in a['advs'])), 'text/xml; charset=utf-8')

    def advert_image(self, path):
        name = path.rsplit('/', 1)[-1].lower()
        if name not in [x.lower() for x in SITE['advinfo']['advs']]:
            return self.send('404 ' + path, status=404)
        shade = zlib.crc32(name.encode())  # one solid colour an image
        self.send(png(96, 64, (shade & 0x7F, (shade >> 8) & 0x7F, 128 + ((shade >> 16) & 0x7F))), 'image/png')

    def ship_info(self, q):
        s = SHIP_BY_MMSI.get(q.get('mmsi', '')) if q.get('action', '').lower() == 'getshipinfo' else None
        inner = ('<I><TargetWidth>%s</TargetWidth><TargetLong>%s</TargetLong><ChineseName>%s</ChineseName>'
                 '<Company>%s</Company><MMSI>%s</MMSI></I>' % (s['cbxk'], s['cbcd'], escape(s['name']),
                                                               escape(s['company']), s['mmsi'])) if s else ''
        self.send('<?xml version="1.0" encoding="utf-8"?><R>%s</R>' % inner, 'text/xml; charset=utf-8')

    def map_server(self, q):
        xs = [p[k] for p in SITE['packages'] for k in ('xmin', 'xmax')]
        ys = [p[k] for p in SITE['packages'] for k in ('ymin', 'ymax')]
        extent = {'xmin': min(xs), 'ymin': min(ys), 'xmax': max(xs), 'ymax': max(ys), 'spatialReference': {'wkid': 4326}}
        desc = {'currentVersion': 10.0, 'serviceDescription': '航道图 (stand-in)', 'mapName': 'hytwebgisservice',
                'layers': [{'id': 0, 'name': '航道', 'parentLayerId': -1, 'defaultVisibility': True, 'subLayerIds': None}],
                'spatialReference': {'wkid': 4326}, 'singleFusedMapCache': False, 'initialExtent': extent,
                'fullExtent': extent, 'units': 'esriDecimalDegrees', 'capabilities': 'Map,Query'}
        self.send(json.dumps(desc, ensure_ascii=False, indent=2 if q.get('f') == 'pjson' else None), 'application/json; charset=utf-8')

    def lost_pwd(self, q):  # PasswordRecoveryThread: "1" when the user exists
        self.send('1' if q.get('username', '') in USERS else '0')

    # --- offline chat files
    def upload(self, data):
        ctype = self.headers.get('Content-Type', '')
        m = re.search(r'boundary=("?)([^";]+)\1', ctype)
        if not m:
            return self.send('0', status=400)
        fields, files = {}, {}
        for part in data.split(b'--' + m.group(2).encode())[1:]:
            if part.startswith(b'--'):
                break
            head, _, content = part.lstrip(b'\r\n').partition(b'\r\n\r\n')
            if content.endswith(b'\r\n'):
                content = content[:-2]
            head = head.decode('utf-8', 'replace')
            name = re.search(r'name="([^"]*)"', head)
            if not name:
                continue
            if 'filename=' in head:
                files[name.group(1)] = content
            else:
                fields[name.group(1)] = content.decode('utf-8', 'replace')
        title = os.path.basename(fields.get('title', '').replace('\\', '/'))
        if 'uploadedfile' not in files or not title or title in ('.', '..') or not fields.get('to'):
            return self.send('0', status=400)
        with LOCK:  # a newer file of the same name replaces the waiting one
            STORE.offline = [f for f in STORE.offline if f['name'] != title]
            with open(os.path.join(STORE.files, title), 'wb') as f:
                f.write(files['uploadedfile'])
            fid = str(max([int(time.time() * 1000)] + [int(f['id']) + 1 for f in STORE.offline]))
            STORE.offline.append({'id': fid, 'from': fields.get('from', ''), 'to': fields['to'], 'name': title, 'time': now_text()})
            STORE.save('offlinefiles.json', STORE.offline)
        self.send(fid)

    def offline_ack(self, q):
        with LOCK:
            left = [f for f in STORE.offline if not (f['id'] == q.get('g') and f['name'] == q.get('f'))]
            done = len(left) < len(STORE.offline)
            if done:
                STORE.offline = left
                STORE.save('offlinefiles.json', left)
                try:
                    os.remove(os.path.join(STORE.files, os.path.basename(q.get('f', ''))))
                except OSError:
                    pass
        self.send('1' if done else '0')

    def offline_file(self, path):
        name = os.path.basename(path)
        try:
            with open(os.path.join(STORE.files, name), 'rb') as f:
                data = f.read()
        except OSError:
            return self.send('404 ' + path, status=404)
        self.send(data, 'application/octet-stream')


GET_ROUTES = {
    '/phonepage/validuserlogin.aspx': Handler.login, '/webapp/validuserlogin.aspx': Handler.login,
    '/phonepage/androidpackage/hangyuntongversion.xml': Handler.version,
    '/phonepage/utils/checknewinfo.aspx': Handler.check_new_info, '/phonepage/utils/getinfo.aspx': Handler.get_info,
    '/phonepage/utils/harborreport.aspx': Handler.harbor_report,
    '/phonepage/arcgismappackage/localmap.xml': Handler.local_map,
    '/phonepage/advertisement/advinfo.xml': Handler.advinfo,
    '/phonepage/getshipinfo/getshipinfo.aspx': Handler.ship_info,
    '/phonepage/utils/chatofflinefile.aspx': Handler.offline_ack,
    '/phonepage/lostpwd.aspx': Handler.lost_pwd,
    '/arcgis/rest/services/hytwebgisservice/mapserver': Handler.map_server,
}


def main(argv):
    global STORE
    port, state = 8089, '/tmp/hyt-server'
    args = list(argv)
    while args:
        a = args.pop(0)
        if a == '--state' and args:
            state = args.pop(0)
        elif a.isdigit():
            port = int(a)
        else:
            sys.exit('usage: server.py [port] [--state DIR]')
    STORE = Store(state)
    ThreadingHTTPServer.request_queue_size = 64
    httpd = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    httpd.daemon_threads = True
    with open(os.path.join(state, 'server.pid'), 'w') as f:
        f.write(str(os.getpid()))
    sys.stderr.write('%s listening on 127.0.0.1:%d, run directory %s\n' % (now_text(), port, state))
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main(sys.argv[1:])
