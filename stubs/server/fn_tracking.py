"""GPS tracking: keeps each user's real-time positions and uploaded GPX files in the state folder."""
import os
import re


def position(request, ctx):
    positions = ctx.load_state('positions', {})
    positions.setdefault(str(request.get('PARTNER_ID')), []).append(
        {k: request.get(k) for k in ('LATITUDE', 'LONGITUDE', 'ALTITUDE', 'SPEED', 'BEARING', 'ISPAUSE',
                                      'BATTERYLEVEL', 'TIMESTAMP', 'SITE_ID')})
    ctx.save_state('positions', positions)
    return {'STATUS': True}


def upload(request, ctx):
    name = os.path.basename(request.get('FILENAME') or '')
    body = request['BODY']
    if not re.fullmatch(r'[\w.-]+\.gpx', name) or b'<gpx' not in body:
        return {'Status': False, 'Message': 'not a GPX file'}
    folder = os.path.join(ctx.state_dir, 'uploads', str(request.get('UID')))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, name), 'wb') as f:
        f.write(body)
    return {'Function': 'UPLOAD', 'FILE': name, 'PARTNER_ID': request.get('PARTNER_ID'), 'SITE_ID': request.get('SITE_ID')}


FUNCTIONS = {'REALTIMETRACKER_POSITION': position, 'UPLOAD': upload}
