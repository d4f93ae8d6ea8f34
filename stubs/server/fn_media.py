"""My videos and photos, camera and photo spots, ski movie and my statistics (data/media.json).

Media files are served from media/media/ (videos/, photos/, cameras/); each day's GPX trace is
built from its points at /media-gpx/<uid>/<yyyy-mm-dd>.gpx.
"""
import math
from email.utils import parsedate_to_datetime
from xml.sax.saxutils import quoteattr

DIFFICULTIES = ('advanced', 'easy', 'intermediate', 'novice')
TYPES = ('aerialway', 'autre', 'downhill', 'snow_park')
# beyond this, the person is not on the ski area: no place on the plan
PLAN_RANGE_M = 5000


def user_of(request, ctx):
    """The user named by UID and PARTNER_ID, or None."""
    return next((u for u in ctx.data['users'] if u['UID'] == request.get('UID')
                 and u['PARTNER_ID'] == request.get('PARTNER_ID')), None)


def newest_first(items, key):
    return sorted(items, key=lambda i: parsedate_to_datetime(i[key]), reverse=True)


def media_url(ctx, folder, name):
    return ctx.url('/media/media/%s/%s' % (folder, name))


def movies(request, ctx):
    if user_of(request, ctx) is None:
        return {'Status': False, 'STATUS': False}
    mine = [m for m in ctx.data['media_movies']
            if m['UID'] == request['UID'] and m['SITE_ID'] == request.get('SITE_ID')]
    return {'STATUS': True, 'LISTOFYOUSTIMOVIE': [
        {'DateCreation': m['DateCreation'], 'S3URLMovie': media_url(ctx, 'videos', m['File']), 'Name': m['Name']}
        for m in newest_first(mine, 'DateCreation')]}


def photos(request, ctx):
    if user_of(request, ctx) is None:
        return {'Status': False}
    mine = [p for p in ctx.data['media_photos']
            if p['UID'] == request['UID'] and p['SITE_ID'] == request.get('SITE_ID')]
    return {'LISTOFYOUSTIPHOTO': [
        {'TimeStamp': p['TimeStamp'], 'S3URLMovie': media_url(ctx, 'photos', p['File']), 'Name': p['Name'],
         'S3URLPreview': media_url(ctx, 'photos', p['Preview'])}
        for p in newest_first(mine, 'TimeStamp')]}


def cameras_and_spots(request, ctx):
    site = request.get('SITE_ID')
    return {'Camera': [{'Name': c['Name'], 'Latitude': c['Latitude'], 'Longitude': c['Longitude'],
                        'Plan_XY': c['Plan_XY'], 'Etat': c['Etat'], 'Preview': media_url(ctx, 'cameras', c['Preview'])}
                       for c in ctx.data['media_cameras'] if c['SITE_ID'] == site],
            'Photo': [{'Name': p['Name'], 'Latitude': p['Latitude'], 'Longitude': p['Longitude'], 'Plan_XY': p['Plan_XY']}
                      for p in ctx.data['media_photo_spots'] if p['SITE_ID'] == site]}


def activate_skimovie(request, ctx):
    """Ski movie subscription: kept per user; only the resort's own ski movie article is sold."""
    domain = ctx.data['media_domain'].get(request.get('SITE_ID'))
    if user_of(request, ctx) is None or domain is None:
        return {'Status': False, 'STATUS': False}
    if request.get('ARTICLE_ID') != domain['skimovie_article'] or request.get('PRODUIT') != 'SkiMovie':
        return {'Status': False, 'STATUS': False}
    subscriptions = ctx.load_state('media_skimovie', {})
    subscriptions[request['UID']] = {'SITE_ID': request['SITE_ID'], 'ARTICLE_ID': request['ARTICLE_ID'],
                                     'DATE': request.get('DATE')}
    ctx.save_state('media_skimovie', subscriptions)
    return {'STATUS': True}


def metres(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 6371000 * 2 * math.asin(math.sqrt(a))


def geoloc_plan(request, ctx):
    """The plan point of the camera or photo spot nearest to the position sent."""
    try:
        lat, lon = float(request['LATITUDE']), float(request['LONGITUDE'])
    except (KeyError, TypeError, ValueError):
        return {'Status': False}
    places = [p for p in ctx.data['media_cameras'] + ctx.data['media_photo_spots'] if p['SITE_ID'] == request.get('SITE_ID')]
    if not places:
        return {'Status': False}
    distance, place = min(((metres(lat, lon, p['Latitude'], p['Longitude']), p) for p in places), key=lambda d: d[0])
    if distance > PLAN_RANGE_M:
        return {'Status': False}
    return {'Point': place['Plan_XY'], 'Distance': int(round(distance)), 'Name': place['Name']}


def hms(seconds):
    return '%d:%02d:%02d' % (seconds // 3600, seconds // 60 % 60, seconds % 60)


def skied(runs):
    return [r for r in runs if r['type'] != 'aerialway']


def discovered(runs, domain):
    names = {r['name'] for r in skied(runs) if r['type'] in ('downhill', 'snow_park')}
    return '%.1f' % (100.0 * len(names) / domain['pistes'])


def favourite(runs, field):
    """The skied run with the most distance or time summed over the day: (name, total, difficulty)."""
    totals = {}
    for r in skied(runs):
        totals[r['name']] = totals.get(r['name'], 0) + r[field]
    name = max(totals, key=totals.get)
    run = next(r for r in runs if r['name'] == name)
    return name, totals[name], run.get('difficulty', 'none')


def day_stats(day, uid, domain, ctx):
    runs = day['Runs']
    ski = skied(runs)
    ski_km = sum(r['distance'] for r in ski)
    all_km = sum(r['distance'] for r in runs)
    fastest = max(ski, key=lambda r: r['vitesseMax'])
    by_difficulty = {d: [r for r in ski if r.get('difficulty') == d] for d in DIFFICULTIES}
    by_type = {t: [r for r in runs if r['type'] == t] for t in TYPES}
    lifts = [r['name'] for r in runs if r['type'] == 'aerialway']
    dist_fav = favourite(runs, 'distance')
    time_fav = favourite(runs, 'duree')
    niveau, typologie = {}, {}
    for d, rs in by_difficulty.items():
        km = sum(r['distance'] for r in rs)
        niveau.update({d + '_distance': '%.2f' % km, d + '_duree': hms(sum(r['duree'] for r in rs)),
                       d + '_pourcentage': '%.0f' % (100.0 * km / ski_km if ski_km else 0)})
    for t, rs in by_type.items():
        km = sum(r['distance'] for r in rs)
        typologie.update({t + '_distance': '%.2f' % km, t + '_duree': hms(sum(r['duree'] for r in rs)),
                          t + '_pourcentage': '%.0f' % (100.0 * km / all_km if all_km else 0)})
    difficulties = {d: sum(r['distance'] for r in rs) for d, rs in by_difficulty.items()}
    # lifts carry no difficulty: their entries have the four other keys only
    detail = [dict({'distance': '%.2f' % r['distance'], 'duree': hms(r['duree']), 'name': r['name'], 'type': r['type']},
                   **({'difficulty': r.get('difficulty', 'none')} if r['type'] != 'aerialway' else {}))
              for r in runs]
    day_key = parsedate_to_datetime(day['Date']).strftime('%Y-%m-%d')
    return {
        'Date': day['Date'],
        'S3URLGpx': ctx.url('/media-gpx/%s/%s.gpx' % (uid, day_key)) if day.get('Track') else None,
        'DetailPiste': detail,
        'NiveauPiste': niveau,
        'Typologie': typologie,
        'Total': {
            'decouverteDomaine': discovered(runs, domain), 'distance': '%.2f' % ski_km,
            'duree': hms(sum(r['duree'] for r in ski)), 'profil': max(difficulties, key=difficulties.get),
            'vitesseMax': '%.1f' % fastest['vitesseMax'], 'vitesseMaxPiste': fastest['name'],
            'vitesseMaxTimestamp': fastest['heure'],
            'denivelePos': str(sum(r['denivele'] for r in runs if r['denivele'] > 0)),
            'deniveleNeg': str(sum(r['denivele'] for r in runs if r['denivele'] < 0)),
            'distance_pisteFav_distance': '%.2f' % dist_fav[1], 'distance_pisteFav_name': dist_fav[0],
            'distance_pisteFav_difficulty': dist_fav[2],
            'duree_pisteFav_duree': hms(time_fav[1]), 'duree_pisteFav_name': time_fav[0],
            'duree_pisteFav_difficulty': time_fav[2],
            'aerial_fav': max(set(lifts), key=lifts.count) if lifts else '',
        },
    }


def days_of(uid, site, ctx):
    return newest_first([d for d in ctx.data['media_days'] if d['UID'] == uid and (site is None or d['SITE_ID'] == site)],
                        'Date')


def global_stats(request, ctx):
    """Totals over all the user's days; GLOBALSTATS is null for a user with no day."""
    if user_of(request, ctx) is None:
        return {'Status': False}
    days = days_of(request['UID'], None, ctx)
    if not days:
        return {'GLOBALSTATS': None}
    runs = [r for d in days for r in d['Runs']]
    domain = ctx.data['media_domain'][days[0]['SITE_ID']]
    return {'GLOBALSTATS': {'decouverteDomaine': discovered(runs, domain),
                            'distance': '%.2f' % sum(r['distance'] for r in skied(runs)),
                            'duree': hms(sum(r['duree'] for r in skied(runs))),
                            'vitesseMax': '%.1f' % max(r['vitesseMax'] for r in skied(runs))}}


def detail_stats(request, ctx):
    """One entry per day, newest first."""
    domain = ctx.data['media_domain'].get(request.get('SITE_ID'))
    if user_of(request, ctx) is None or domain is None:
        return {'Status': False}
    return {'USERSTATS': [day_stats(d, request['UID'], domain, ctx)
                          for d in days_of(request['UID'], request['SITE_ID'], ctx)]}


def gpx_trace(rest, ctx):
    """/media-gpx/<uid>/<yyyy-mm-dd>.gpx: the day's track, one segment per run."""
    try:
        uid, name = rest.split('/')
    except ValueError:
        return None
    day = next((d for d in days_of(uid, None, ctx)
                if parsedate_to_datetime(d['Date']).strftime('%Y-%m-%d') + '.gpx' == name and d.get('Track')), None)
    if day is None:
        return None
    segments = ''.join('<trkseg>%s</trkseg>' % ''.join('<trkpt lat=%s lon=%s/>' % (quoteattr(str(lat)), quoteattr(str(lon)))
                                                       for lat, lon in segment)
                       for segment in day['Track'])
    gpx = ('<?xml version="1.0" encoding="UTF-8"?>\n<gpx version="1.1" creator="stand-in" '
           'xmlns="http://www.topografix.com/GPX/1/1"><trk><name>%s</name>%s</trk></gpx>\n' % (day['Date'], segments))
    return gpx.encode('utf-8'), 'application/gpx+xml'


FUNCTIONS = {
    'GET_ALL_MOVIE_OF_USER_SITE': movies,
    'GET_ALL_PHOTO_OF_USER_SITE': photos,
    'GET_PHOTO_CAMERA': cameras_and_spots,
    'ACTIVESOUSCRIPTION': activate_skimovie,
    'GEOLOC_PLAN': geoloc_plan,
    'GET_GLOBAL_USER_STAT': global_stats,
    'GET_USER_DETAIL_STAT': detail_stats,
}
GET_ROUTES = {'/media-gpx/': gpx_trace}
