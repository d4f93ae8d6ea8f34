#!/usr/bin/env python3
"""Stand-in for the app's server, which can't be had: a small HTTP server on loopback.

The app POSTs a flat JSON message {"Function": NAME, ...} to Constant.API_HOST and GPX files to
Constant.API_HOST_UPLOAD (/upload). Each fn_*.py module beside this file answers some Functions
(FUNCTIONS = {NAME: handler}) and may serve computed files (GET_ROUTES = {prefix: handler}).
Answers are computed from the data files under data/ and from what the request asks; what the app
sends is kept under the state folder. Files under media/ are served as they are, at /media/.

usage: server.py [--port N] [--state DIR]   (port 0 picks a free one; prints "PORT n")
"""
import argparse
import glob
import importlib.util
import json
import mimetypes
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
FUNCTIONS = {}
GET_ROUTES = {}


class Context:
    """What a handler gets besides the request: the data, the state folder, its own address."""

    def __init__(self, base_url, state_dir):
        self.base_url = base_url
        self.state_dir = state_dir
        self.data = {}
        for path in sorted(glob.glob(os.path.join(HERE, 'data', '*.json'))):
            with open(path, encoding='utf-8') as f:
                self.data.update(json.load(f))
        self.lock = threading.Lock()

    def url(self, path):
        return self.base_url + '/' + path.lstrip('/')

    def load_state(self, name, default):
        path = os.path.join(self.state_dir, name + '.json')
        if not os.path.exists(path):
            return default
        with open(path, encoding='utf-8') as f:
            return json.load(f)

    def save_state(self, name, value):
        with open(os.path.join(self.state_dir, name + '.json'), 'w', encoding='utf-8') as f:
            json.dump(value, f, ensure_ascii=False, indent=1)


def load_modules():
    for path in sorted(glob.glob(os.path.join(HERE, 'fn_*.py'))):
        spec = importlib.util.spec_from_file_location(os.path.basename(path)[:-3], path)
        module = importlib.util.module_from_spec(spec)
        spec.loader.exec_module(module)
        FUNCTIONS.update(getattr(module, 'FUNCTIONS', {}))
        GET_ROUTES.update(getattr(module, 'GET_ROUTES', {}))


class Handler(BaseHTTPRequestHandler):
    ctx = None

    def reply(self, code, body, content_type='application/json; charset=utf-8'):
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        url = urlparse(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if url.path.rstrip('/').endswith('/upload'):
            name = 'UPLOAD'
            request = {k: v[0] for k, v in parse_qs(url.query).items()}
            request['BODY'] = body
        else:
            try:
                request = json.loads(body.decode('utf-8'))
                name = request['Function']
            except (ValueError, KeyError, TypeError):
                return self.reply(400, json.dumps({'Status': False, 'Message': 'bad request'}))
        handler = FUNCTIONS.get(name)
        if handler is None:
            return self.reply(200, json.dumps({'Function': name, 'Status': False, 'Message': 'unknown Function'}))
        with self.ctx.lock:
            answer = handler(request, self.ctx)
        answer.setdefault('Function', name)
        answer.setdefault('Status', True)
        self.reply(200, json.dumps(answer, ensure_ascii=False))

    def do_GET(self):
        path = urlparse(self.path).path
        for prefix, handler in GET_ROUTES.items():
            if path.startswith(prefix):
                found = handler(path[len(prefix):], self.ctx)
                if found is None:
                    break
                body, content_type = found
                return self.reply(200, body, content_type)
        if path.startswith('/media/'):
            media = os.path.realpath(os.path.join(HERE, 'media'))
            file = os.path.realpath(os.path.join(media, path[len('/media/'):]))
            if file.startswith(media + os.sep) and os.path.isfile(file):
                with open(file, 'rb') as f:
                    return self.reply(200, f.read(), mimetypes.guess_type(file)[0] or 'application/octet-stream')
        self.reply(404, b'', 'text/plain')

    def log_message(self, fmt, *args):
        sys.stderr.write('stub-server: ' + (fmt % args) + '\n')


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=8080)
    parser.add_argument('--state', default=os.path.join(HERE, 'state'))
    args = parser.parse_args()
    os.makedirs(args.state, exist_ok=True)
    load_modules()
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    port = server.server_address[1]
    Handler.ctx = Context('http://127.0.0.1:%d' % port, args.state)
    print('PORT %d' % port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
