#!/usr/bin/env python3
"""Makes the tiny sample files that the content stand-in serves from files/ (already committed;
run again only to remake them). Image, PDF and page come from the standard library; the audio
and video need the ffmpeg command (Debian package ffmpeg). Nothing is downloaded."""
import os
import struct
import subprocess
import zlib

FILES = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'files')


def png(path, size=16, rgb=(0x15, 0x65, 0xC0)):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = b''.join(b'\0' + bytes(rgb) * size for _ in range(size))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def pdf(path, text):
    stream = 'BT /F1 18 Tf 40 100 Td (%s) Tj ET' % text
    objects = ['<< /Type /Catalog /Pages 2 0 R >>',
               '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
               '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R'
               ' /Resources << /Font << /F1 5 0 R >> >> >>',
               '<< /Length %d >>\nstream\n%s\nendstream' % (len(stream), stream),
               '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>']
    out, offsets = '%PDF-1.4\n', []
    for number, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += '%d 0 obj\n%s\nendobj\n' % (number, body)
    xref = len(out)
    out += 'xref\n0 %d\n0000000000 65535 f \n' % (len(objects) + 1)
    out += ''.join('%010d 00000 n \n' % o for o in offsets)
    out += 'trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n' % (len(objects) + 1, xref)
    with open(path, 'w', encoding='ascii') as f:
        f.write(out)


def ffmpeg(path, *args):
    subprocess.run(['ffmpeg', '-y', '-loglevel', 'error', *args, path], check=True)


if __name__ == '__main__':
    os.makedirs(FILES, exist_ok=True)
    png(os.path.join(FILES, 'icon.png'))
    pdf(os.path.join(FILES, 'checklist.pdf'), 'Privacy checklist: lock, update, review.')
    with open(os.path.join(FILES, 'guide.html'), 'w', encoding='utf-8') as f:
        f.write('<!DOCTYPE html>\n<html><head><meta charset="utf-8"><title>Safety guide</title></head>\n'
                '<body><h1><img src="icon.png" alt=""> Safety guide</h1>\n'
                '<p>Lock your phone, keep it updated and check which apps can see your location.</p>\n'
                '<p><a href="checklist.pdf">Privacy checklist (PDF)</a></p></body></html>\n')
    ffmpeg(os.path.join(FILES, 'tone.mp3'), '-f', 'lavfi', '-i', 'sine=frequency=440:duration=1',
           '-ac', '1', '-ar', '16000', '-b:a', '16k')
    ffmpeg(os.path.join(FILES, 'clip.mp4'), '-f', 'lavfi', '-i', 'color=c=0x1565C0:s=64x64:d=1:r=5',
           '-c:v', 'libx264', '-profile:v', 'baseline', '-pix_fmt', 'yuv420p', '-movflags', '+faststart')
