"""GET_FORFAIT and SET_SKI_PASS: the pass number saved for a user of data/users.json.

A number the app saves is kept in the state folder (forfaits.json, by UID); until then the number
given in data/forfait.json, if any, is the user's; "" when none."""


def known_user(ctx, request):
    return any(u['UID'] == request.get('UID') for u in ctx.data['users'])


def saved_numbers(ctx):
    numbers = dict(ctx.data.get('forfaits', {}))
    numbers.update(ctx.load_state('forfaits', {}))
    return numbers


def get_forfait(request, ctx):
    if not known_user(ctx, request):
        return {'Status': False, 'Message': 'utilisateur inconnu'}
    return {'Forfait': saved_numbers(ctx).get(request['UID'], '')}


def set_ski_pass(request, ctx):
    if not known_user(ctx, request):
        return {'Status': False, 'Message': 'utilisateur inconnu'}
    state = ctx.load_state('forfaits', {})
    state[request['UID']] = request.get('NUMERO') or ''
    ctx.save_state('forfaits', state)
    return {}


FUNCTIONS = {'GET_FORFAIT': get_forfait, 'SET_SKI_PASS': set_ski_pass}
