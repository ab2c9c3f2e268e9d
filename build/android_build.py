#!/usr/bin/env python3
"""Build step: the app's resources.

usage: python3 build/android_build.py BASEDIR FRAMEWORK_RES_APK

0. Unpacks each AAR that Maven copied to target/aar-files into target/aar/NAME, and the classes of its
   classes.jar and libs/*.jar into target/classes, so that they are on the compile and test class path.
1. Fixes up a copy of each unpacked AAR's res/ (target/aar/*) so that Debian's aapt v1 can read it
   (shared/deps.md section 4, the seven rules).
2. Copies src/main/res and writes values/public.xml into the copy: every resource that res/
   defines and that the given co/jaldalio/chatapp/R*.java or com/brinomex/privates/R.java names keeps the
   number given there.
3. Merges the AARs' manifest entries (providers, services, receivers, activities, meta-data) into the app's
   manifest, as Android's manifest merger does, into target/AndroidManifest.xml; runs aapt over it, the app's res
   and the AARs' res into target/app.ap_ (the resource APK that Robolectric loads) and the app's R into
   target/generated-sources/r.
4. Writes each library's R there from its R.txt, with the numbers of the linked table.
"""
import glob, os, re, shutil, subprocess, sys, zipfile, io
import xml.etree.ElementTree as ET

base, framework = sys.argv[1], sys.argv[2]
target = os.environ.get('ANDROID_BUILD_TARGET', os.path.join(base, 'target'))
aars = os.path.join(target, 'aar')
fixed = os.path.join(target, 'aar-res')
app_res = os.path.join(target, 'res-app')
gen = os.path.join(target, 'generated-sources', 'r')
APP_PACKAGE = 'co.jaldalio.chatapp'
EXTRA = {'me.relex.circleindicator': [('int', 'id', 'design_bottom_sheet')]}  # only this R field of it is used


def read(f):
    with open(f, encoding='utf-8') as h:
        return h.read()


def write(f, t):
    os.makedirs(os.path.dirname(f), exist_ok=True)
    with open(f, 'w', encoding='utf-8') as h:
        h.write(t)


def fixup(res_dir):
    """The seven mechanical rules of shared/deps.md section 4, applied in place."""
    files = glob.glob(res_dir + '/**/*.xml', recursive=True)
    macros = {}
    for f in files:
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', read(f), re.S):
            macros[m.group(1)] = m.group(2).strip()
    for k in list(macros):
        for _ in range(5):
            mm = re.fullmatch(r'@macro/([\w.]+)', macros[k])
            if mm and mm.group(1) in macros:
                macros[k] = macros[mm.group(1)]
    for f in files:
        t = t0 = read(f)
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', t, flags=re.S)
        t = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]+")', r'\1 \2', t)
        t = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', t)
        if '/layout' in f:
            t = t.replace('"@id/', '"@+id/')
        t = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
        t = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', t)
        t = re.sub(r'\s*android:lStar="[^"]*"', '', t)
        t = re.sub(r'@android:color/system_[a-z0-9_]+', '@android:color/black', t)
        t = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
        if t != t0:
            write(f, t)
    for f in glob.glob(res_dir + '/values*/*.xml'):
        t = read(f)
        if '<declare-styleable' not in t:
            continue
        root = ET.fromstring(t)
        changed = False
        for ds in root.iter('declare-styleable'):
            seen = set()
            for a in list(ds):
                if a.tag == 'attr':
                    if a.get('name') in seen:
                        ds.remove(a)
                        changed = True
                    seen.add(a.get('name'))
        if changed:
            ET.ElementTree(root).write(f, encoding='utf-8', xml_declaration=True)


def unpack_aars():
    classes = os.path.join(target, 'classes')
    # classes that stubs/ replaces (e.g. the Agora engine) are not taken from the AARs
    stubs = os.path.join(base, 'stubs', 'src', 'main', 'java')
    replaced = {os.path.relpath(f, stubs)[:-5] for f in glob.glob(stubs + '/**/*.java', recursive=True)}

    def wanted(m):
        if m.startswith('META-INF/'):
            return m.endswith('.kotlin_module')
        return not (m.endswith('.class') and m[:-6].split('$')[0] in replaced)

    for aar in sorted(glob.glob(os.path.join(target, 'aar-files', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(aars, name)
        stamp = os.path.join(out, '.unpacked')
        if os.path.isfile(stamp) and os.path.isfile(os.path.join(classes, '.aar-' + name)):
            continue
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out, [n for n in z.namelist() if n.startswith('res/') or n in ('AndroidManifest.xml', 'R.txt')])
            for n in z.namelist():
                if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                    with zipfile.ZipFile(io.BytesIO(z.read(n))) as jar:
                        jar.extractall(classes, [m for m in jar.namelist() if wanted(m)])
        write(stamp, '')
        write(os.path.join(classes, '.aar-' + name), '')


def manifest_package(f):
    m = re.search(r'package="([^"]+)"', read(f))
    return m.group(1) if m else None


unpack_aars()

# 1. AAR res, fixed up once per unpacked AAR
libs = dict(EXTRA)  # package -> [(java type, R class, name)] from the AAR's R.txt
res_dirs = []
for d in sorted(glob.glob(aars + '/*/')):
    name = os.path.basename(d.rstrip('/'))
    man = os.path.join(d, 'AndroidManifest.xml')
    if not os.path.isfile(man):
        continue
    pkg = manifest_package(man)
    rtxt = os.path.join(d, 'R.txt')
    if pkg and pkg != APP_PACKAGE and os.path.isfile(rtxt):
        fields = [tuple(line.split(' ', 3)[:3]) for line in read(rtxt).splitlines() if line.count(' ') >= 3]
        if fields:
            libs.setdefault(pkg, []).extend(fields)
    res = os.path.join(d, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    out = os.path.join(fixed, name, 'res')
    stamp = os.path.join(fixed, name, '.done')
    if not os.path.isfile(stamp):
        shutil.rmtree(os.path.join(fixed, name), ignore_errors=True)
        shutil.copytree(res, out)
        fixup(out)
        write(stamp, '')
    res_dirs.append(out)

# 2. the app's res with its public ids
# aapt v1 needs attr as the first type (0x7f01); the given R has anim there and attr at 0x7f04, so these two
# types take the numbers that aapt gives them. The code holds literal numbers only of ids.
UNPINNED = ('styleable', 'anim', 'attr')
given = {}  # (type, name) -> id
java = os.path.join(base, 'src', 'main', 'java')
for f in glob.glob(java + '/co/jaldalio/chatapp/R*.java') + glob.glob(java + '/com/brinomex/privates/R.java'):
    kind = None
    for line in read(f).splitlines():
        m = re.search(r'class (\w+)\s*\{', line)
        if m and m.group(1) != 'R':
            kind = m.group(1)
            continue
        m = re.search(r'public static final int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and kind and kind not in UNPINNED:
            given.setdefault((kind, m.group(1)), int(m.group(2), 0))


def defined_names(res_dir, out):
    """Collects the resources that a res/ folder defines: (type, R field name) -> resource name."""
    for sub in os.listdir(res_dir):
        path = os.path.join(res_dir, sub)
        kind = sub.split('-')[0]
        if kind == 'values':
            for f in glob.glob(path + '/*.xml'):
                try:
                    root = ET.parse(f).getroot()
                except ET.ParseError:
                    continue
                for el in root:
                    n = el.get('name')
                    if not n:
                        continue
                    t = el.tag
                    if t == 'item':
                        t = el.get('type')
                    elif t in ('string-array', 'integer-array'):
                        t = 'array'
                    elif t == 'declare-styleable':
                        for a in el.iter('attr'):
                            if not a.get('name', '').startswith('android:'):
                                out[('attr', a.get('name'))] = a.get('name')
                        continue
                    if t:
                        out[(t, n.replace('.', '_'))] = n
        else:
            for f in os.listdir(path):
                out[(kind, f.split('.')[0])] = f.split('.')[0]
                if kind == 'layout' or kind == 'menu' or (kind == 'drawable' and f.endswith('.xml')):
                    for m in re.finditer(r'"@\+id/([\w.]+)"', read(os.path.join(path, f))):
                        out[('id', m.group(1))] = m.group(1)


shutil.rmtree(app_res, ignore_errors=True)
src_res = os.path.join(base, 'src', 'main', 'res')
if os.path.isdir(src_res):
    shutil.copytree(src_res, app_res)
os.makedirs(os.path.join(app_res, 'values'), exist_ok=True)
defined = {}  # aapt takes public symbols only of the base res, not of the overlays
defined_names(app_res, defined)
public = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for (kind, name), rid in sorted(given.items(), key=lambda kv: kv[1]):
    if (kind, name) in defined:
        public.append(f'    <public type="{kind}" name="{defined[(kind, name)]}" id="0x{rid:08x}"/>')
public.append('</resources>')
write(os.path.join(app_res, 'values', 'public.xml'), '\n'.join(public) + '\n')

# 3. the merged manifest, then aapt: the resource APK and the app's R
ANDROID_NS, TOOLS_NS = 'http://schemas.android.com/apk/res/android', 'http://schemas.android.com/tools'
ET.register_namespace('android', ANDROID_NS)
ET.register_namespace('tools', TOOLS_NS)


def without_tools(el):
    for k in [k for k in el.attrib if k.startswith('{%s}' % TOOLS_NS)]:
        del el.attrib[k]
    for c in el:
        without_tools(c)
    return el


manifest = os.path.join(target, 'AndroidManifest.xml')
tree = ET.parse(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
application = tree.getroot().find('application')
name_attr = '{%s}name' % ANDROID_NS
entries = {(c.tag, c.get(name_attr)): c for c in application}
for d in sorted(glob.glob(aars + '/*/AndroidManifest.xml')):
    lib_app = ET.fromstring(read(d).replace('${applicationId}', APP_PACKAGE)).find('application')
    for c in (lib_app if lib_app is not None else []):
        if c.tag == 'uses-library' or c.get('{%s}node' % TOOLS_NS) == 'remove':
            continue
        key = (c.tag, c.get(name_attr))
        if key not in entries:
            entries[key] = without_tools(c)
            application.append(c)
            continue
        have = {(m.tag, m.get(name_attr)) for m in entries[key]}
        for m in c:
            if (m.tag, m.get(name_attr)) not in have:
                entries[key].append(without_tools(m))
tree.write(manifest, encoding='utf-8', xml_declaration=True)

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
       '-M', manifest,
       '-I', framework, '-F', os.path.join(target, 'app.ap_'), '-J', gen, '-S', app_res]
for d in res_dirs:
    cmd += ['-S', d]
assets = os.path.join(base, 'src', 'main', 'assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode != 0:
    sys.stderr.write(r.stdout + r.stderr)
    sys.exit(r.returncode)

# 4. each library's R: the fields of its R.txt, with the numbers of the linked table (as Gradle makes them);
#    a field that the table lacks (a resource that a newer sibling library dropped) gets 0
app_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
text = re.sub(r'/\*.*?\*/', '', read(app_r), flags=re.S)
write(app_r, re.sub(r'\n\s*\n', '\n', text))
values, kind = {}, None
for m in re.finditer(r'public static final class (\w+) \{|public static final (int(?:\[\])?) (\w+)\s*=\s*([^;]*);', text):
    if m.group(1):
        kind = m.group(1)
    else:
        values[(kind, m.group(3))] = ' '.join(m.group(4).split())
for pkg, fields in sorted(libs.items()):
    classes = {}
    for jtype, kind, name in fields:
        classes.setdefault(kind, []).append('        public static final %s %s = %s;\n'
                                            % (jtype, name, values.get((kind, name), '{}' if jtype == 'int[]' else '0')))
    body = ''.join('    public static final class %s {\n%s    }\n' % (k, ''.join(v)) for k, v in sorted(classes.items()))
    write(os.path.join(gen, *pkg.split('.'), 'R.java'), 'package %s;\n\npublic final class R {\n%s}\n' % (pkg, body))
