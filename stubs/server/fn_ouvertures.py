"""GET_PISTES_ET_AERIALS and GET_TEMPS_ATTENTE: lifts, slopes and waiting times of a site, from
data/ouvertures.json.

GET_PISTES_ET_AERIALS gives every lift (Aerials) and slope (Pistes) of the site, grouped by sector
in the order the sectors first appear (in their stored order for a site with "ParSecteur": false),
with the site's DateInfoFlux, Plan_XY (pixels on the plan image) and Horaire "hh:mm - hh:mm" (null
when the item has no hours; an Horaire stored as a text is sent as it is).
GET_TEMPS_ATTENTE, for a known user, gives the open lifts of the site (ATTENTELIST): Type as a
French label, NiveauAttente from the wait in minutes, Fiabilite ("NC" when the wait isn't measured).
"""


def site_of(request, ctx):
    return ctx.data['ouvertures'].get(str(request.get('SITE_ID')))


def by_sector(items):
    order = []
    for item in items:
        if item['Secteur'] not in order:
            order.append(item['Secteur'])
    return sorted(items, key=lambda item: order.index(item['Secteur']))


def horaire(item):
    if isinstance(item['Horaire'], str):
        return item['Horaire']
    return None if item['Horaire'] is None else '%s - %s' % tuple(item['Horaire'])


def pistes_et_aerials(request, ctx):
    site = site_of(request, ctx)
    if site is None:
        return {'Status': False, 'Message': 'site inconnu'}
    order = by_sector if site.get('ParSecteur', True) else list
    aerials = [{'Name': a['Name'], 'Secteur': a['Secteur'], 'Type': a['Type'], 'Status': a['Status'],
                'DateInfoFlux': site['DateInfoFlux'], 'Plan_XY': a['Plan_XY'], 'Horaire': horaire(a)}
               for a in order(site['Aerials'])]
    pistes = [{'Name': p['Name'], 'Secteur': p['Secteur'], 'Difficulty': p['Difficulty'], 'Status': p['Status'],
               'DateInfoFlux': site['DateInfoFlux'], 'Plan_XY': p['Plan_XY'], 'Horaire': horaire(p)}
              for p in order(site['Pistes'])]
    return {'Aerials': aerials, 'Pistes': pistes}


def niveau(minutes, ctx):
    for limit, name in ctx.data['ouvertures_niveaux_attente']:
        if limit is None or minutes < limit:
            return name


def temps_attente(request, ctx):
    site = site_of(request, ctx)
    user = next((u for u in ctx.data['users']
                 if u['UID'] == request.get('UID') and u['PARTNER_ID'] == request.get('PARTNER_ID')), None)
    if site is None or user is None:
        return {'Status': False, 'Message': 'utilisateur ou site inconnu'}
    liste = []
    for a in site['Aerials']:
        if a['Status'] != 'O':
            continue
        measured = a['Attente'] is not None
        liste.append({'Type': ctx.data['ouvertures_types_attente'].get(a['Type'], a['Type']),
                      'Usage_Name': a['Name'],
                      'NiveauAttente': niveau(a['Attente'], ctx) if measured else None,
                      'Fiabilite': a['Fiabilite'] if measured else 'NC'})
    return {'ATTENTELIST': liste}


FUNCTIONS = {'GET_PISTES_ET_AERIALS': pistes_et_aerials, 'GET_TEMPS_ATTENTE': temps_attente}
