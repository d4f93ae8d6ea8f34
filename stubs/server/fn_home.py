"""Home screen: unread notification count, the site's current alert, the lifts on the live map and
the user's account (names and picture), from data/home.json and data/users.json."""
import base64
import os

HERE = os.path.dirname(os.path.abspath(__file__))


def count_notifications(request, ctx):
    unread = [n for n in ctx.data['notifications'] if n['UID'] == request.get('UID') and not n['Lu']]
    return {'NOTIFICATION': [{'count': str(len(unread))}]}


def alerte(request, ctx):
    site = request.get('SITE_ID')
    current = next((a for a in ctx.data['alertes'] if a['SITE_ID'] == site), None)
    if current is None:
        return {'Alerte': None}
    return {'Alerte': {k: v for k, v in current.items() if k != 'SITE_ID'}}


def alter_aerial(request, ctx):
    """Each lift of the site (data/ouvertures.json) placed on the home map, carte_rm_tps_reel
    (600 x 300 px), from its point on the 900 x 600 px slope plan."""
    site = ctx.data['ouvertures'].get(request.get('SITE_ID'))
    if site is None:
        return {'Status': False}
    return {'DATE': site['DateInfoFlux'],
            'POSITION': [{'Name': a['Name'], 'Status': a['Status'],
                          'Plan_XY_Alter': [a['Plan_XY'][0] * 600 // 900, a['Plan_XY'][1] * 300 // 600]}
                         for a in site['Aerials']]}


def info_account(request, ctx):
    user = next((u for u in ctx.data['users'] if u['UID'] == request.get('UID')), None)
    if user is None:
        return {'Status': False}
    picture = 'None'
    if user.get('PHOTO'):
        with open(os.path.join(HERE, 'media', user['PHOTO']), 'rb') as f:
            picture = base64.b64encode(f.read()).decode('ascii')
    return {'INFORMATION': [['Nom:' + user['LASTNAME'], 'Prénom:' + user['FIRSTNAME']]],
            'PHOTO': {'picture': picture}}


FUNCTIONS = {
    'GET_COUNT_NEW_NOTIFICATION': count_notifications,
    'GET_MESSAGE_ALERTE': alerte,
    'GET_POSITION_ALTER_AERIAL': alter_aerial,
    'GET_INFO_ACCOUNT': info_account,
}
