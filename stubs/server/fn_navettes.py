"""Live shuttles and favourite spots.

GET_LINE_AND_STOPS: the lines of the site, each with its stops in the data's order (Bus_Ligne
gives each stop's order on every line it serves) and the URL of its GPX trace, served at /navettes/gpx/<LigneID>.gpx and
drawn through the line's stops in order.
UpdateMapBus: each running bus (data navettes_bus) placed between its previous stop and the next
one on its line, with its heading; Equipement_ID and Nom are its line's LigneID and Nom.
GET_NEAREST_STOPS_FROM_PERSON: the stops within navettes_rayon_proche_m of the position sent, one
entry per line they serve, with the DISTANCE in metres, nearest first.
GET_RANDOM_POI_V2: NOMBRE spots of the site picked at random (all of them when NOMBRE is 0 or
more than there are), their pictures served from media/navettes/.
"""
import math
import random


def lignes(ctx, site):
    return [l for l in ctx.data['navettes_lignes'] if l['Site'] == str(site)]


def ordre(arret, ligne_id):
    return next((o for lid, o in arret['Bus_Ligne'] if lid == ligne_id), None)


def arrets_de(ctx, ligne_id, trier=True):
    arrets = [a for a in ctx.data['navettes_arrets'] if ordre(a, ligne_id) is not None]
    return sorted(arrets, key=lambda a: ordre(a, ligne_id)) if trier else arrets


def distance_m(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lon2 - lon1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(a))


def cap(lat1, lon1, lat2, lon2):
    p1, p2, dl = math.radians(lat1), math.radians(lat2), math.radians(lon2 - lon1)
    y = math.sin(dl) * math.cos(p2)
    x = math.cos(p1) * math.sin(p2) - math.sin(p1) * math.cos(p2) * math.cos(dl)
    return int(round(math.degrees(math.atan2(y, x)))) % 360


def arret_json(arret):
    return {'Nom': arret['Nom'], 'Gps': arret['Gps'], 'Perimetre': arret['Perimetre'], 'Bus_Ligne': arret['Bus_Ligne']}


def line_and_stops(request, ctx):
    result = []
    for l in lignes(ctx, request.get('SITE_ID')):
        ligne = {k: l[k] for k in ('LigneID', 'Nom', 'Direction', 'Couleur')}
        ligne['TraceGPX'] = ctx.url('/navettes/gpx/%s.gpx' % l['LigneID'])
        result.append({'LIGNE': ligne, 'ARRETS': [arret_json(a) for a in arrets_de(ctx, l['LigneID'], False)]})
    return {'Result': result}


def update_map_bus(request, ctx):
    par_id = {l['LigneID']: l for l in lignes(ctx, request.get('SITE_ID'))}
    result = []
    for bus in ctx.data['navettes_bus']:
        ligne = par_id.get(bus['Ligne'])
        if ligne is None:
            continue
        arrets = arrets_de(ctx, ligne['LigneID'])
        i = next(k for k, a in enumerate(arrets) if a['Nom'] == bus['ArretPrecedent'])
        prec = arrets[i]
        suiv = arrets[i + 1] if i + 1 < len(arrets) else None
        lat, lon = prec['Gps']
        boussole = 0
        if suiv is not None:
            t = bus['Avancement'] if bus['EtatActuel'] == 'en route' else 0
            lat += (suiv['Gps'][0] - lat) * t
            lon += (suiv['Gps'][1] - lon) * t
            boussole = cap(prec['Gps'][0], prec['Gps'][1], suiv['Gps'][0], suiv['Gps'][1])
        entry = {'Equipement_ID': ligne['LigneID'], 'Nom': ligne['Nom'], 'Direction': ligne['Direction'],
                 'EtatActuel': bus['EtatActuel'], 'ArretPrecedent': [ordre(prec, ligne['LigneID']), prec['Nom']],
                 'Latitude': lat, 'Longitude': lon, 'Boussole': boussole, 'Vitesse': bus['Vitesse']}
        if suiv is not None:
            entry['ArretSuivant'] = [ordre(suiv, ligne['LigneID']), suiv['Nom']]
        result.append(entry)
    return {'Result': result}


def nearest_stops(request, ctx):
    lat, lon = float(request['LATITUDE']), float(request['LONGITUDE'])
    result = []
    for l in lignes(ctx, request.get('SITE_ID')):
        for a in arrets_de(ctx, l['LigneID']):
            d = distance_m(lat, lon, a['Gps'][0], a['Gps'][1])
            if d <= ctx.data['navettes_rayon_proche_m']:
                arret = arret_json(a)
                arret['LigneID'] = l['LigneID']
                arret['Perimetre'] = int(a['Perimetre'])
                result.append({'ARRET': arret, 'DISTANCE': int(round(d))})
    result.sort(key=lambda r: r['DISTANCE'])
    return {'Result': result}


def random_poi(request, ctx):
    points = [p for p in ctx.data['coups_de_coeur'] if p['Site'] == str(request.get('SITE_ID'))]
    nombre = int(request.get('NOMBRE') or 0)
    choisis = random.sample(points, nombre if 0 < nombre < len(points) else len(points))
    return {'Poi': [{'Nom': p['Nom'], 'Description': p['Description'],
                     'Photo': ctx.url('/media/navettes/' + p['Photo']), 'Photo2': ctx.url('/media/navettes/' + p['Photo2']),
                     'Latitude': p['Latitude'], 'Longitude': p['Longitude']} for p in choisis]}


def gpx(rest, ctx):
    ligne_id = rest[:-len('.gpx')] if rest.endswith('.gpx') else None
    arrets = arrets_de(ctx, ligne_id) if ligne_id else []
    if not arrets:
        return None
    points = ''.join('<trkpt lat="%s" lon="%s"></trkpt>' % (a['Gps'][0], a['Gps'][1]) for a in arrets)
    body = ('<?xml version="1.0" encoding="UTF-8"?>\n<gpx version="1.1" creator="stub" xmlns="http://www.topografix.com/GPX/1/1">'
            '<trk><name>%s</name><trkseg>%s</trkseg></trk></gpx>\n' % (ligne_id, points))
    return body.encode('utf-8'), 'application/gpx+xml'


FUNCTIONS = {'GET_LINE_AND_STOPS': line_and_stops, 'UpdateMapBus': update_map_bus,
             'GET_NEAREST_STOPS_FROM_PERSON': nearest_stops, 'GET_RANDOM_POI_V2': random_poi}
GET_ROUTES = {'/navettes/gpx/': gpx}
