"""AUTH: the e-mail and the md5 of the password checked against the users of data/users.json."""


def find_user(ctx, uid):
    return next((u for u in ctx.data['users'] if u['UID'] == uid), None)


def auth(request, ctx):
    email = (request.get('EMAIL') or '').lower()
    user = next((u for u in ctx.data['users'] if u['EMAIL'] == email), None)
    if user is None:
        return {'LoginState': False, 'Status': 'Aucun compte pour cette adresse e-mail'}
    if user['PASSWORD_MD5'] != request.get('PASSWORD'):
        return {'LoginState': False, 'Status': 'Mot de passe incorrect'}
    return {'LoginState': True, 'UID': user['UID'], 'PARTNER_ID': user['PARTNER_ID'],
            'FIRSTNAME': user['FIRSTNAME'], 'LASTNAME': user['LASTNAME'],
            'NEWSLETTER': user['NEWSLETTER']}


FUNCTIONS = {'AUTH': auth}
