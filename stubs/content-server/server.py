#!/usr/bin/env python3
"""Stand-in for the Safety Net content web API that SafetyNetApi calls (the real one can't be
had here). Python 3 standard library only; it binds 127.0.0.1 and nothing else.

    python3 stubs/content-server/server.py --port 8080   (port 0 picks a free port)

The first line it prints on stdout is the port it listens on; requests are logged on stderr.

  GET /v1/app/constants                 constants.json: the UI texts map
  GET /v1/app/content?UpdatedDate=...   content.json: the whole AppModel when its LastUpdated is
                                        later than UpdatedDate, else {"LastUpdated": <the same>,
                                        "SafetyNet": []}, which the app takes as "nothing new";
                                        400 when UpdatedDate is missing or unreadable
  GET /files/<name>                     the plain files in files/ (image, PDF, page, audio,
                                        video)

Where the request's `language` header names a language with its own file (content-es.json,
constants-es.json) that file is served instead. "{{BASE}}" in the data files becomes this
server's own address, so images, pages, audio and video in the content are fetched from here.

UpdatedDate is read in the form the app sends it: SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'")
in UTC, which the "Z" names, and "SS" the milliseconds as a number of at least two digits
("05" is 5 ms).
"""
import argparse
import json
import os
import re
import sys
from datetime import datetime, timezone
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
SENT_DATE = re.compile(r'(\d{4})-(\d\d)-(\d\d)T(\d\d):(\d\d):(\d\d)\.(\d{2,3})Z')
LANGUAGE = re.compile(r'[A-Za-z]{2,8}')


class Handler(SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=FILES, **kwargs)

    def data(self, kind):
        """Text of <kind>-<language>.json when there is one, else <kind>.json, with {{BASE}}
        replaced by this server's address."""
        language = self.headers.get('language', '')
        names = ['%s.json' % kind]
        if LANGUAGE.fullmatch(language):
            names.insert(0, '%s-%s.json' % (kind, language.lower()))
        for name in names:
            if os.path.exists(os.path.join(HERE, name)):
                break
        with open(os.path.join(HERE, name), encoding='utf-8') as f:
            return f.read().replace('{{BASE}}', 'http://%s:%d' % self.server.server_address[:2])

    def send_json(self, text):
        body = text.encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def content(self, query):
        match = SENT_DATE.fullmatch((parse_qs(query).get('UpdatedDate') or [''])[0])
        try:
            year, month, day, hour, minute, second, millis = map(int, match.groups())
            since = datetime(year, month, day, hour, minute, second, millis * 1000, timezone.utc)
        except (AttributeError, ValueError, OverflowError):
            return self.send_error(400, 'UpdatedDate missing or unreadable')
        text = self.data('content')
        last_updated = json.loads(text)['LastUpdated']
        if datetime.strptime(last_updated, '%Y-%m-%dT%H:%M:%S.%f%z') <= since:
            text = json.dumps({'LastUpdated': last_updated, 'SafetyNet': []})
        self.send_json(text)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == '/v1/app/constants':
            self.send_json(self.data('constants'))
        elif url.path == '/v1/app/content':
            self.content(url.query)
        elif self.under_files():
            super().do_GET()
        else:
            self.send_error(404)

    def do_HEAD(self):
        if self.under_files():
            super().do_HEAD()
        else:
            self.send_error(404)

    def under_files(self):
        """True for a /files/... request, whose path is then made relative to files/."""
        if not self.path.startswith('/files/'):
            return False
        self.path = self.path[len('/files'):]
        return True


def main():
    parser = argparse.ArgumentParser(description='Stand-in for the Safety Net content API.')
    parser.add_argument('--port', type=int, default=0, help='port on 127.0.0.1; 0 picks a free one')
    server = ThreadingHTTPServer(('127.0.0.1', parser.parse_args().port), Handler)
    print(server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
    return 0


if __name__ == '__main__':
    sys.exit(main())
